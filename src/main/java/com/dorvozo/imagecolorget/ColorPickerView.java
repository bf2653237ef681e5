/*
 * Image view that doubles as a colour picker: a touch inside the drawn picture is mapped back to a
 * bitmap pixel, whose colour goes to the static currentColor, and the point is marked with a white
 * ring. getDrawRect is the one place that fixes where the picture sits, so drawing and touch
 * mapping always agree. After each pick the view raises flagChange for MainActivity's poller to
 * read and clear.
 */
package com.dorvozo.imagecolorget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 取色视图：显示图片，手指按下或移动时读取指尖下的像素颜色。
 */
public class ColorPickerView extends View {
	/**
	 * Last picked colour as a packed 0xAARRGGBB int. Static, so other screens can read it.
	 */
	public static int currentColor;
	private Bitmap bitmap;
	private Paint bitmapPaint;
	private Paint markPaint;
	/** Picked point in view coordinates. Negative until the first touch on the picture. */
	private float pointX = -1, pointY = -1;
	/**
	 * Set on every pick, then read and cleared by MainActivity's poller thread, hence volatile.
	 */
	private volatile boolean flagChange = false;

	public ColorPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Filtering smooths the picture when getDrawRect scales it.
		bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
		markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		markPaint.setStyle(Paint.Style.STROKE);
		markPaint.setStrokeWidth(3);
		markPaint.setColor(Color.WHITE);
	}

	/**
	 * 设置要显示的图片，null时显示默认图片
	 */
	public void setBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg);
		}
		this.bitmap = bitmap;
		// The old mark belonged to the previous picture, so it is dropped until the next touch.
		pointX = -1;
		pointY = -1;
		invalidate();
	}

	/**
	 * 按比例缩放图片以适应视图大小。Before the view is laid out its size is 0, and the bitmap is
	 * returned unchanged; onDraw still fits it into the view.
	 */
	public Bitmap prepareBitmap(Bitmap source) {
		if (source == null || getWidth() <= 0 || getHeight() <= 0) {
			return source;
		}
		// E.g. a 1080x1920 view and a 4000x3000 photo: min(0.27, 0.64) = 0.27, giving 1080x810.
		float scale = Math.min((float) getWidth() / source.getWidth(),
				(float) getHeight() / source.getHeight());
		// Keeps each side at least 1 pixel, since a very thin image could round to 0 and
		// createScaledBitmap rejects a zero size.
		int width = Math.max(1, (int) (source.getWidth() * scale));
		int height = Math.max(1, (int) (source.getHeight() * scale));
		Bitmap fitted = Bitmap.createScaledBitmap(source, width, height, true);
		// The caller keeps only the returned bitmap, so the source can go.
		if (fitted != source) {
			source.recycle();
		}
		return fitted;
	}

	public boolean isFlagChange() {
		return flagChange;
	}

	public void setFlagChange(boolean flagChange) {
		this.flagChange = flagChange;
	}

	/**
	 * Where the picture is drawn: top-left aligned, scaled to fit the view with its proportions
	 * kept. A bitmap from prepareBitmap already fits, so its scale is 1. onDraw and onTouchEvent
	 * both use this, so a touch always maps onto the pixel drawn under it.
	 */
	private RectF getDrawRect() {
		// Precondition: bitmap is non-null; onDraw and onTouchEvent check before calling.
		float scale = Math.min((float) getWidth() / bitmap.getWidth(),
				(float) getHeight() / bitmap.getHeight());
		return new RectF(0, 0, bitmap.getWidth() * scale, bitmap.getHeight() * scale);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bitmap == null || bitmap.isRecycled()) {
			return;
		}
		canvas.drawBitmap(bitmap, null, getDrawRect(), bitmapPaint);
		// 标记取色点
		if (pointX >= 0 && pointY >= 0) {
			canvas.drawCircle(pointX, pointY, 12, markPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (bitmap != null && !bitmap.isRecycled()
				&& (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE)) {
			RectF rect = getDrawRect();
			float x = event.getX();
			float y = event.getY();
			// Touches outside the drawn picture are ignored.
			if (rect.contains(x, y)) {
				// Scales the view point back to a bitmap pixel: on a 1080-wide rect over a
				// 540-wide bitmap, x = 540 gives px 270; the min keeps a rounding at the far edge
				// inside the bitmap.
				int px = Math.min((int) (x * bitmap.getWidth() / rect.width()), bitmap.getWidth() - 1);
				int py = Math.min((int) (y * bitmap.getHeight() / rect.height()), bitmap.getHeight() - 1);
				currentColor = bitmap.getPixel(px, py);
				pointX = x;
				pointY = y;
				flagChange = true;
				invalidate();
			}
		}
		// Always consuming the event keeps the MOVE events of a gesture coming after its DOWN,
		// even when the DOWN fell outside the picture.
		return true;
	}
}
