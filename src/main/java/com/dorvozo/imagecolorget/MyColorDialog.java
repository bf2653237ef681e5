/*
 * Shows a dialog whose whole content is a custom view for picking a colour: a hue ring, a
 * brightness bar under it, and a centre disc filled with the current colour. Touches on the ring
 * set the hue from the touch angle. Touches on the bar blend that hue toward black or white.
 * Lifting a finger that went down on the disc hands the colour to the ColorPickListener and closes
 * the dialog. The view also prints the colour's hex value and the nearest named colour from
 * MainActivity's lookup lists.
 */
package com.dorvozo.imagecolorget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

public class MyColorDialog extends Dialog
{

    private  final String TAG = "ColorPicker";
    Context context;
    private ColorPickListener listener;
    /**
     * Seeds the centre disc, so it is the colour returned if the user confirms without touching
     * the ring or bar.
     */
    private int initialColor;
    private String title;

    public MyColorDialog(Context context, int color, String title, ColorPickListener listener)
    {
        super(context);
        this.context = context;
        this.listener = listener;
        this.initialColor = color;
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        WindowManager windowManager = this.getWindow().getWindowManager();
        // The view is sized from the default display in pixels: half its height and 70% of its
        // width. The view then takes 36 px off that height.
        ColorPickerView colorPickerView = new ColorPickerView(context,(int)(windowManager.getDefaultDisplay().getHeight()*0.5f),(int)(windowManager.getDefaultDisplay().getWidth()*0.7f));
        setContentView(colorPickerView);
        updateTitle(title);
    }

    public void updateTitle(String text) {
        this.title = text;
    }

    /**
     * Receives the chosen colour as a packed ARGB int when the user releases on the centre disc.
     */
    public interface ColorPickListener
    {
        public void onColorPicked(int color);
    }

    /**
     * Draws and handles touches in coordinates whose origin is the disc centre. onDraw and
     * onTouchEvent apply the same offset, so changing one requires changing the other.
     */
    private class ColorPickerView extends View
    {
        private Paint ringPaint;
        private Paint squarePaint;
        private Paint textPaint;
        private Paint selectedPaint;
        private Paint borderPaint;

        /**
         * inCircle, inRing and inSquare record which region the current press started in. hovering
         * marks a press that started on the disc but has since slid off it.
         */
        private boolean inCircle;
        /**
         * Starts true so the first onDraw copies the initial colour into the middle stop of the
         * brightness bar.
         */
        private boolean inRing = true;
        private boolean inSquare;
        private boolean hovering;

        /**
         * Seven stops running from red back to red. They feed both the sweep shader and
         * interpolateHue, so the drawn ring and the picked hue agree.
         */
        private final int[] hueColors;
        /**
         * Holds black, the current hue and white. The middle entry is rewritten in onDraw only
         * while a ring press is active, so dragging on the bar blends against a fixed hue instead
         * of the colour it just produced.
         */
        private final int[] brightnessColors;

        private Shader shader;

        private float ringRadius;
        private float centerRadius;

        private int viewHeight;
        private int viewWidth;

        private float squareLeft;
        private float squareTop;
        private float squareRight;
        private float squareBottom;

        public ColorPickerView(Context context, int viewHeight, int viewWidth)
        {
            super(context);
            // 36 px are kept back from the height passed in; layout and drawing use the field, not
            // the parameter.
            this.viewHeight = viewHeight - 36;
            this.viewWidth = viewWidth;
            this.textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            this.setMinimumHeight(this.viewHeight);
            this.setMinimumWidth(this.viewWidth);

            //颜色
            hueColors = new int[] {
                    0xFFFF0000, 0xFFFF00FF, 0xFF0000FF, 0xFF00FFFF,
                    0xFF00FF00 ,0xFFFFFF00 ,0xFFFF0000 };
            Shader s = new SweepGradient(0, 0, hueColors, null);

            ringPaint = new Paint( Paint.ANTI_ALIAS_FLAG );
            ringPaint.setShader(s);
            ringPaint.setStyle(Paint.Style.STROKE);
            ringPaint.setStrokeWidth(50);
            // Puts the outer edge of the 50 px stroke at 35% of the width. With width 700: 700/2
            // is 350 (integer division), times 0.7 is 245, less 25 gives 220.
            ringRadius = viewWidth / 2 * 0.7f - ringPaint.getStrokeWidth() * 0.5f;

            selectedPaint = new Paint( Paint.ANTI_ALIAS_FLAG );
            selectedPaint.setColor( initialColor);
            selectedPaint.setStrokeWidth( 5 );
            // The disc radius is 70% of the ring's inner edge; with ringRadius 220 it is (220 −
            // 25) × 0.7 = 136.5.
            centerRadius = (ringRadius - ringPaint.getStrokeWidth() / 2f) * 0.7f;

            borderPaint = new Paint( Paint.ANTI_ALIAS_FLAG );
            borderPaint.setColor(Color.parseColor("#72A1D1"));
            borderPaint.setStrokeWidth(4);

            brightnessColors = new int[] {
                    0xFF000000, selectedPaint.getColor(), 0xFFFFFFFF };
            squarePaint = new Paint( Paint.ANTI_ALIAS_FLAG );
            squarePaint.setStrokeWidth( 5 );

            // The bar spans the ring's full outer width and is 50 px tall. It sits 15 px plus half
            // the border paint's miter limit below the ring. squareLeft equals −squareRight, which
            // interpolateBrightness relies on.
            squareLeft = -ringRadius - ringPaint.getStrokeWidth() * 0.5f;
            squareTop = ringRadius + ringPaint.getStrokeWidth() * 0.5f + borderPaint.getStrokeMiter() * 0.5f + 15;
            squareRight = ringRadius + ringPaint.getStrokeWidth() * 0.5f;
            squareBottom = squareTop + 50;
        }

        @Override
        protected void onDraw(Canvas canvas)
        {
           // Moves the origin to the horizontal centre and 50 px above the vertical centre;
           // onTouchEvent subtracts the same amounts.
           canvas.translate( viewWidth / 2, viewHeight / 2 - 50 );

            canvas.drawCircle( 0, 0, centerRadius, selectedPaint );


            // A press held on the disc gets an opaque outline; a press that slid off it gets a
            // translucent one. setAlpha changes the paint colour, so the saved colour and the FILL
            // style are restored afterwards for the next fill and for the text below.
            if ( inCircle || hovering)
            {
                int color = selectedPaint.getColor();
                selectedPaint.setStyle( Paint.Style.STROKE );
                if ( inCircle ) {
                    selectedPaint.setAlpha( 0xFF );
                } else if ( hovering ) {
                    selectedPaint.setAlpha( 0x90 );
                }
                canvas.drawCircle( 0, 0,
                        centerRadius + selectedPaint.getStrokeWidth(),
                        selectedPaint );

                selectedPaint.setStyle( Paint.Style.FILL );
                selectedPaint.setColor( color );
            }

            canvas.drawOval(new RectF( -ringRadius,-ringRadius,ringRadius,ringRadius),ringPaint);

            if ( inRing ){
                brightnessColors[1] = selectedPaint.getColor();
            }
            // Gradient stops are evenly spaced, so black sits at squareLeft, the hue at x = 0 and
            // white at squareRight, matching interpolateBrightness.
            shader = new LinearGradient(squareLeft,0f,squareRight,0f,brightnessColors,null, Shader.TileMode.MIRROR);
            squarePaint.setShader(shader);
            canvas.drawRect(squareLeft, squareTop, squareRight, squareBottom,squarePaint);

            //画边框
            float lineStart = borderPaint.getStrokeWidth() / 2.0f;

            canvas.drawLine(squareLeft - lineStart, squareTop - 2 * lineStart, squareLeft - lineStart, squareBottom + 2 * lineStart, borderPaint);
            canvas.drawLine(squareLeft - 2 * lineStart, squareTop - lineStart, squareRight + 2 * lineStart, squareTop - lineStart, borderPaint);
            canvas.drawLine(squareRight + lineStart, squareTop - 2 * lineStart, squareRight + lineStart, squareBottom + 2 * lineStart, borderPaint);
            canvas.drawLine(squareLeft - 2 * lineStart, squareBottom + lineStart, squareRight + 2 * lineStart, squareBottom + lineStart, borderPaint);

            //绘制文字
            int selectedColor = selectedPaint.getColor();

            textPaint.setColor(Color.RED);
            textPaint.setTextSize(30);
            canvas.drawText(getResources().getString(R.string.quit),-15.0f,0,textPaint);

            // The shifted values still carry the bytes above each channel, so they are masked with
            // 0xff before the nearest-colour lookup.
            int R = selectedColor  >> 16;
            int G = selectedColor   >> 8;
            int B = selectedColor & 0xff;
            int index = MainActivity.findNearestColorIndex(R & 0xff, G & 0xff, B & 0xff);


            // Each channel is written as two lowercase hex digits from its high and low nibble, so
            // leading zeros are kept. For example, 0xFF3366CC prints as #3366cc and 0xFF0A0000 as
            // #0a0000.
            StringBuffer buffer = new StringBuffer();
            buffer.append("#" + Integer.toHexString((selectedColor >> 20) & 0x0f) + Integer.toHexString(R & 0x0f)
                    + Integer.toHexString((selectedColor >> 12) & 0x0f) + Integer.toHexString(G & 0x0f)
                    + Integer.toHexString((selectedColor >> 4) & 0x0f) + Integer.toHexString(selectedColor & 0x0f));

            if ( isChineseLocale() ) {
                buffer.append(" " + MainActivity.chineseNames.get(index) + "  " + MainActivity.englishNames.get(index));
            } else {
                buffer.append(" " + MainActivity.englishNames.get(index));
            }

            textPaint.setTextSize(30);
            canvas.drawText(buffer.toString(),squareLeft,squareBottom + centerRadius / 2,textPaint);

            super.onDraw(canvas);
        }

        private boolean isChineseLocale() {
            // True for any language code ending in zh.
            return getResources().getConfiguration().locale.getLanguage().endsWith("zh");
        }


        @Override
        public boolean onTouchEvent(MotionEvent event)
        {
            // dx and dy are the touch point in the same disc-centred coordinates that onDraw uses.
            float dx = event.getX() - viewWidth / 2;

            //50px是y轴负方向的偏移
            float dy = event.getY() - viewHeight / 2 + 50;

            // All three hit tests run on every event, but the region flags set on ACTION_DOWN
            // decide which of them may change the colour. A drag that starts on the ring and
            // crosses the bar therefore keeps setting hue only.
            boolean isTouchCircle = inRing( dx, dy, ringRadius
                    + ringPaint.getStrokeWidth() / 2f, ringRadius
                    - ringPaint.getStrokeWidth() / 2f );
            boolean isTouchSquare = inSquare( dx, dy );
            boolean isTouchCenter = inCircle( dx, dy, centerRadius );
            switch ( event.getAction() )
            {
                case MotionEvent.ACTION_DOWN:
                    inRing = isTouchCircle;
                    inSquare = isTouchSquare;
                    inCircle = isTouchCenter;
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_UP:
                    // Confirming needs the press to have started on the disc and the release to be
                    // on it; with no listener the dialog stays open.
                    if ( inCircle && isTouchCenter )
                    {
                        if ( listener != null ) {
                            listener.onColorPicked( selectedPaint.getColor());
                            dismiss();
                        }
                    }
                    // Clearing every flag here means the code after the switch changes no colour
                    // on this release and drops the outline.
                    if ( inRing  ) {
                        inRing = false;
                    }
                    if ( inSquare  ) {
                        inSquare = false;
                    }
                    if ( inCircle  ) {
                        inCircle = false;
                    }
                    if ( hovering ) {
                        hovering = false;
                    }
                    invalidate();
                    break;
                default:
                    break;
            }
            if ( inRing  && isTouchCircle )
            {
                // atan2 divided by 2π gives −0.5 to 0.5, which is shifted into 0 to 1. Screen y
                // points down, so the fraction grows clockwise, the same direction the sweep
                // shader draws. A touch straight below the centre (dx 0, dy > 0) gives 0.25.
                float phi = (float) ((float) Math.atan2( dy, dx ) / (2 * Math.PI));
                if ( phi < 0 ) {
                    phi += 1;
                }
                selectedPaint.setColor( interpolateHue( hueColors, phi ) );
            }
            else if ( inSquare && isTouchSquare )
            {
                selectedPaint.setColor( interpolateBrightness(
                        brightnessColors, dx ) );
            }
            // A finger over the disc after starting there, or returning to it, restores the opaque
            // state. A press that started elsewhere leaves both flags false. A disc press now off
            // the disc becomes hovering.
            if ( ( inCircle && isTouchCenter ) || ( hovering && isTouchCenter ) )
            {
                inCircle = true;
                hovering = false;
            }
            else if ( !inCircle  && !hovering)
            {
                inCircle = false;
                hovering = false;
            }
            else
            {
                inCircle = false;
                hovering = true;
            }
            invalidate();
            return true;
        }

        @Override
        protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec )
        {
            // Pixel sizes are passed where measure specs are expected. With no mode bits set they
            // count as unspecified, so View's default measuring falls back to the minimum sizes
            // set in the constructor.
            super.onMeasure(viewWidth, viewHeight );
        }

        /**
         * 判断是否在环里
         */
        private boolean inRing( float x, float y, float outerRadius,
                               float innerRadius )
        {
            // Compares π·r² areas, which orders the same as squared distances because π cancels.
            // Both bounds are strict, so a point exactly on an edge is outside.
            double outerCircle = Math.PI * outerRadius * outerRadius;
            double innerCircle = Math.PI * innerRadius * innerRadius;
            // 圆的面积公式 π*半径的平方
            double centerCircle = Math.PI * (x * x + y * y);


            //圆环  x*x + y*y < outRadius*outRadius  且 x*x + y*y > innerRadius*innerRadius
            return centerCircle < outerCircle && centerCircle > innerCircle;
        }

        private boolean inCircle( float x, float y, float radius )
        {
            double centerCircle = Math.PI * (x * x + y * y);
            double cicleRadius = Math.PI * radius * radius;
            return centerCircle < cicleRadius;
        }

        private boolean inSquare( float x, float y )
        {
            // All four edges are inclusive.
            boolean isInSquare = x <= squareRight && x >= squareLeft
                    && y <= squareBottom && y >= squareTop;
            return isInSquare;
        }

        private int interpolateHue( int[] colors, float unit )
        {
            // The early returns keep i + 1 inside the array. The fraction indexes the six segments
            // between the seven stops: 0.25 × 6 = 1.5 gives stops 1 and 2 at halfway (magenta to
            // blue). Red then becomes 255 + round(−127.5) = 128, and the result is 0xFF8000FF.
            if ( unit <= 0 ) {
                return colors[0];
            }
            if ( unit >= 1 ) {
                return colors[colors.length - 1];
            }
            float p = unit * (colors.length - 1);
            int i = (int) p;
            p -= i;

            int c0 = colors[i];
            int c1 = colors[i + 1];
            int a = lerp( Color.alpha( c0 ), Color.alpha( c1 ), p );
            int r = lerp( Color.red( c0 ), Color.red( c1 ), p );
            int g = lerp( Color.green( c0 ), Color.green( c1 ), p );
            int b = lerp( Color.blue( c0 ), Color.blue( c1 ), p );

            return Color.argb( a, r, g, b );
        }

        private int interpolateBrightness( int[] colors, float x )
        {

            int startColor;
            int endColor;
            float p;

            // Left of centre, p runs from 0 at squareLeft to 1 at x = 0 (black to hue); right of
            // centre, from 0 to 1 at squareRight (hue to white). With squareRight 245, x = −122.5
            // gives p = 0.5, halfway from black to the hue.
            if ( x < 0 )
            { // 从黑色过渡到所选颜色
                startColor = colors[0];
                endColor = colors[1];
                p = (x + squareRight) / (squareRight);
            }
            else
            { // change only from color to white
                startColor = colors[1];
                endColor = colors[2];
                p = x / (squareRight);
            }

            int a = lerp( Color.alpha( startColor ), Color.alpha( endColor ), p );
            int r = lerp( Color.red( startColor ), Color.red( endColor ), p );
            int g = lerp( Color.green( startColor ), Color.green( endColor ), p );
            int b = lerp( Color.blue( startColor ), Color.blue( endColor ), p );

            return Color.argb( a, r, g, b );
        }

        private int lerp( int a, int b, float p )
        {
            // Rounds the per-channel step, so with p between 0 and 1 the result stays between a
            // and b.
            return a + Math.round( p * (b - a) );
        }

    }

}
