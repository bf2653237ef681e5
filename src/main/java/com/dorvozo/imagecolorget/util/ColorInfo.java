/*
 * Wraps one RGB color and precomputes its six-digit lowercase hex text and an "(r,g,b)" string.
 * Names are not stored: getFullName and getName ask MainActivity for the nearest reference color
 * index on every call and look it up in its name lists.
 */
package com.dorvozo.imagecolorget.util;

import android.graphics.Color;

import com.dorvozo.imagecolorget.MainActivity;

/**
 * 颜色信息类，给定RGB获得十六进制字符串和近似的标准颜色名。
 * 
 */
public class ColorInfo
{

	private int red;
	private int green;
	private int blue;
	private int colorInt;
	private String hexString;
	private String rgbString;

	/**
	 * 通过RGB值创建对象
	 */
	public ColorInfo(int red, int green, int blue)
	{
		this.red = red;
		this.green = green;
		this.blue = blue;
		colorInt = Color.rgb(this.red, this.green, this.blue);
		// Each channel is written as two hex digits from its high and low nibbles, so leading
		// zeros are kept; for example, (10,188,18) gives "0abc12". A channel above 255 contributes
		// only its low 8 bits.
		hexString = new StringBuffer().append(Integer.toHexString((red >> 4) & 0xf))
				.append(Integer.toHexString(red & 0xf)).append(Integer.toHexString((green >> 4) & 0xf))
				.append(Integer.toHexString(green & 0xf)).append(Integer.toHexString((blue >> 4) & 0xf))
				.append(Integer.toHexString(blue & 0xf)).toString();
		rgbString = "(" + red + "," + green + "," + blue + ")";
	}

	/**
	 * 通过10进制整数颜色创建对象
	 */
	public ColorInfo(int color)
	{
		// Only the low 24 bits are used, so an Android ARGB int works with its alpha ignored; for
		// example, 0xFF0ABC12 gives (10,188,18).
		red = (color & 0xff0000) >> 16;
		green = (color & 0x00ff00) >> 8;
		blue = (color & 0x0000ff);
		hexString = new StringBuffer().append(Integer.toHexString((red >> 4) & 0xf))
				.append(Integer.toHexString(red & 0xf)).append(Integer.toHexString((green >> 4) & 0xf))
				.append(Integer.toHexString(green & 0xf)).append(Integer.toHexString((blue >> 4) & 0xf))
				.append(Integer.toHexString(blue & 0xf)).toString();
		rgbString = "(" + red + "," + green + "," + blue + ")";
	}

	/**
	 * 获得颜色的完整名称
	 */
	public String getFullName()
	{
		// The returned index is used in both chineseNames and englishNames, so the two lists must
		// line up with it.
		int index = MainActivity.findNearestColorIndex(red, green, blue);
		return new StringBuffer().append(" " + MainActivity.chineseNames.get(index) + "  " + MainActivity.englishNames.get(index))
				.toString();
	}

	/**
	 * 获得标准颜色的名字
	 */
	public String getName()
	{
		int index = MainActivity.findNearestColorIndex(red, green, blue);
		// Unlike getFullName, this returns a leading space followed by the English name only.
		return new StringBuffer().append(" " + MainActivity.englishNames.get(index)).toString();
	}

	public int getRed()
	{
		return red;
	}

	public int getGreen()
	{
		return green;
	}

	public int getBlue()
	{
		return blue;
	}

	public String getHexString()
	{
		return hexString;
	}

	public String getRgbString()
	{
		return rgbString;
	}

}
