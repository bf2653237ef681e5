/*
 * Stateless static conversions from RGB channels in 0 to 255 into other color models: Lab, CMYK
 * percentages, HSV, HSL, YUV and YCbCr, plus Lab to LCh. No method shares state with or calls
 * another, so each can be used on its own.
 */
package com.dorvozo.imagecolorget.util;

public class ColorConvert {

	public static double[] labToLch(double[] Lab) {
		// Chroma is the length of (a, b), and hue is atan2(b, a) in degrees. atan2 yields -180 to
		// 180, so negative hues get 360 added; for example, a = 0 and b = -5 give -90, stored as
		// 270.
		double[] Lch = {Lab[0], Math.sqrt(Lab[1] * Lab[1] + Lab[2] * Lab[2]),
				(Math.atan2(Lab[2], Lab[1]) * 180 / Math.PI)};
		if (Lch[2] < 0) {
			Lch[2] = Lch[2] + 360;
		}

		return Lch;
	}
	
	public static double[] rgbToLab(double[] rgb)
	{
		double [] Lab = new double[3];
		
		double r =  (rgb[0]/255) ;
		double g =  (rgb[1]/255) ;
		double b =  (rgb[2]/255) ;
		
		double X,Y,Z;
		// Removes the sRGB gamma: above 0.04045 the power curve applies, and below it the linear
		// segment. For example, r = 1.0 stays 1.0 and r = 0.5 becomes about 0.214.
		double rLinear = (r > 0.04045) ? Math.pow(((r+0.055)/1.055),2.4) : (r/12.92);
		double gLinear = (g > 0.04045) ? Math.pow(((g+0.055)/1.055),2.4) : (g/12.92);
		double bLinear = (b > 0.04045) ? Math.pow(((b+0.055)/1.055),2.4) : (b/12.92);
		
		// Each row is scaled so that white input (1,1,1) yields X = Y = Z = 1. For example, the
		// first row sums to 0.964221, which is then multiplied by 100/96.4221.
		X = (0.436052025 * rLinear + 0.385081593 * gLinear + 0.143087414 * bLinear) * 100 / 96.4221;
		Y = (0.222491598 * rLinear + 0.71688606 * gLinear + 0.060621486 * bLinear) * 100 / 100.000;
		Z = (0.013929122 * rLinear + 0.097097002 * gLinear + 0.71418547 * bLinear) * 100 / 82.5211;
		
		// Takes the cube root above 0.008856. Below it, the linear form 7.787 * t + 16/116
		// (0.1379...) is used.
		double FX =(X > 0.008856) ? Math.pow(X, 1.0/3.0) : (X * 7.787 + 0.13793103448275862); 
		double FY = (Y > 0.008856) ? Math.pow(Y, 1.0/3.0) : (Y * 7.787 + 0.13793103448275862);
		double FZ = (Z > 0.008856) ? Math.pow(Z, 1.0/3.0) : (Z * 7.787 + 0.13793103448275862);
		
		// White gives FY = 1, so L = 100 and a = b = 0; black gives FY = 16/116, so L = 0.
		Lab[0] = 116 * (FY) - 16 ;
		Lab[1] = 500 * (FX - FY );
		Lab[2] = 200 * (FY - FZ) ;
		return Lab;
		
	}
	
	/***
	 * RGB转换为CMYK的工具函数
	 */
	public static int[]  rgbToCmyk(int r, int g, int b)
	{
		double cyan,magenta,yellow,black; 
		double[] rgbCmyk = new double[]{0,0,0,0};
		
		cyan = 1 - (double)r/255;
        magenta = 1 - (double)g/255;
        yellow = 1 - (double)b/255;
        
        black = Math.min(cyan, Math.min(magenta, yellow));///算出黑色
        // Pure black makes black 1, and the division below would then divide by zero, so C, M and
        // Y are set to 0 instead.
        if((1-black)==0)// 如果是黑色
        {
        	rgbCmyk[0] = 0;
        	rgbCmyk[1] = 0;
        	rgbCmyk[2] = 0;
        }else
        {
        	rgbCmyk[0] = (cyan-black)/(1-black);
        	rgbCmyk[1] = (magenta-black)/(1-black);
        	rgbCmyk[2] = (yellow-black)/(1-black);
        }
        rgbCmyk[3] = black;
        
        // Rounded to whole percentages; for example, (255,0,0) gives C, M, Y, K of 0, 100, 100, 0.
        rgbCmyk[0] = Math.round(rgbCmyk[0] * 100);// 百分比化
        rgbCmyk[1] = Math.round(rgbCmyk[1] * 100);
        rgbCmyk[2] = Math.round(rgbCmyk[2] * 100);
        rgbCmyk[3] = Math.round(rgbCmyk[3] * 100);
        
        int[] cmykInt = new int[] {0,0,0,0};
        cmykInt[0] = (int)rgbCmyk[0];
        cmykInt[1] = (int)rgbCmyk[1];
        cmykInt[2] = (int)rgbCmyk[2];
        cmykInt[3] = (int)rgbCmyk[3];
        
        return cmykInt;
	}
	
	public static double[] rgbToHsv(int r, int g, int b)
	{
		double maxValue,minValue;
		double h = 0, s ,v ; // H = 色彩/色调（主波长）。S =饱和度 V = 亮度
		double data_r, data_g, data_b;
		
		double[] RESULTHSV = {0,0,0};
		
		maxValue = Math.max(r, Math.max(g,b));
		minValue = Math.min(r, Math.min(g,b));
		double different = maxValue - minValue;
		
		// Gray input has no hue, so hue and saturation are 0 and value is max/255.
		if (maxValue == minValue)
		{
			h = 0;
			s = 0;
			v = maxValue / 255;
			RESULTHSV[0] = h;
			RESULTHSV[1] = s;
			RESULTHSV[2] = v;
			
			return RESULTHSV;
		}
		
		data_r = ((maxValue - r)/ different);
		data_g = ((maxValue - g)/ different);
		data_b = ((maxValue - b)/ different);
		
		// Hue is first found in sixths of the circle. The branch picks the sector from which
		// channel is the maximum and which is the minimum, and data_* places the hue inside it.
		// For example, (255,128,0) has r as the maximum and g not the minimum, so h = 1 - 127/255,
		// about 0.502, which times 60 is about 30 degrees.
		if (r==maxValue) 
		{
			if (g == minValue)
				h = 5 + data_b;
			else 
				h = 1 - data_g;
		} else if (g == maxValue)
		{
			if (b == minValue)
			h = 1 + data_r;
			else
			h = 3 - data_b;
		} else if (b == maxValue)
		{
			if (r == minValue)
			h = 3 + data_g;
			else
			h = 5 - data_r;
		} 
		
		h = h * 60;
		s =  different / maxValue;
		v = maxValue / 255;
		RESULTHSV[0] = h;
		RESULTHSV[1] = s;
		RESULTHSV[2] = v;
		return RESULTHSV;
	}
	
	public static double[] rgbToHsl(int r, int g, int b)
	{
		double maxValue,minValue;
		double h = 0, s ,l ; // H = 色彩/色调（主波长）。S =饱和度 L = 亮度
		double data_r, data_g, data_b;
		
		double[] RESULTHSL = {0,0,0};
		
		maxValue = Math.max(r, Math.max(g,b));
		minValue = Math.min(r, Math.min(g,b));
		double different = maxValue - minValue;
		
		// Gray input gives hue and saturation 0, and lightness max/255.
		if (maxValue == minValue)
		{
			h = 0;
			s = 0;
			l = (maxValue + minValue)/2/255;
			RESULTHSL[0] = h;
			RESULTHSL[1] = s;
			RESULTHSL[2] = l;
			
			return RESULTHSL;
		}
		
		data_r = ((maxValue - r)/ different);
		data_g = ((maxValue - g)/ different);
		data_b = ((maxValue - b)/ different);
		
		if (r==maxValue) 
		{
			if (g == minValue)
				h = 5 + data_b;
			else 
				h = 1 - data_g;
		} else if (g == maxValue)
		{
			if (b == minValue)
			h = 1 + data_r;
			else
			h = 3 - data_b;
		} else if (b == maxValue)
		{
			if (r == minValue)
			h = 3 + data_g;
			else
			h = 5 - data_r;
		} 
		
		h = h * 60;
		l = (maxValue + minValue) / 2 / 255 ;
		// Saturation is range / (1 - |2L - 1|), with both scaled to 0 to 1; for example, (255,0,0)
		// has L = 0.5 and range 1, so S = 1.
		s = different / 255 / (1 - Math.abs(2 *l-1));
		RESULTHSL[0] = h;
		RESULTHSL[1] = s;
		RESULTHSL[2] = l;
		return RESULTHSL;
	}
	
	/***
	 * RGB转换为YUV
	 */
	public static int[] rgbToYuv(int R, int G, int B)
	{
		int[] rgb = {R, G, B};   
		int yuv[] = new int[rgb.length];   
		
        for (int i = 0; i < rgb.length; i++)   
        {   
            // Negative channels are made positive, and channels above 255 wrap modulo 256, so -10
            // becomes 10 and 300 becomes 44.
            if (rgb[i] < 0)   
            {   
                rgb[i] = -rgb[i];   
            }   
            if (rgb[i] > 255)   
            {   
                rgb[i] = rgb[i] % 256;   
            }   
        } 
        
        // Y falls in 16 to 235 and U and V center on 128. The int casts truncate toward zero
        // rather than round.
        yuv[0] = (int) (((double)rgb[0] * 0.257) + ((double)rgb[1] * 0.504) + ((double)rgb[2] * 0.098) + 16);  
        yuv[1] = (int) (((double)rgb[0] * -0.148) - ((double)rgb[1] * 0.291) + ((double)rgb[2] * 0.439) + 128);  
        yuv[2] = (int) (((double)rgb[0] *  0.439) - ((double)rgb[1] * 0.368) - ((double)rgb[2] * 0.071) + 128); 
        
		return yuv;
	}
	
	public static int[] rgbToYcbcr(int r, int g, int b)
	{
		int[] YCbCr = {0,0,0};
		
		// Y is full range, and Cb and Cr are offset by 128. Only the upper bound is clamped; for
		// example, blue (0,0,255) gives Cb = 255.5, which the cast turns into 255.
		YCbCr[0] = (int) (((double)r * 0.299) + ((double)g * 0.587) + ((double)b * 0.114));
		YCbCr[1] = (int) (((double)r * -0.1687) - ((double)g * 0.3313) + (0.5 * (double)b) + 128);
		if (YCbCr[1]>255)
			YCbCr[1] = 255;
		YCbCr[2] = (int) (((double)r * 0.5) - ((double)g * 0.4187) - ((double)b * 0.0813) + 128);
		if (YCbCr[2]>255)
			YCbCr[2] = 255;
		return YCbCr;
	}
	
}
