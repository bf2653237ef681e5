/*
 * Live colour picking over the camera preview: the camera is opened once the activity is resumed
 * and the preview surface exists, and released on pause or when the surface is destroyed. Every
 * preview frame passes through onPreviewFrame, which converts its centre pixel from NV21 to RGB,
 * asks MainActivity for the nearest named colour, and shows the names, values and a swatch. The
 * frame is also kept, so onClickSave can compress it to JPEG and hand a bitmap to FileUtil.
 * startCamera and releaseCamera tolerate repeat calls, so every lifecycle and surface callback may
 * call them.
 */
package com.dorvozo.imagecolorget;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvozo.imagecolorget.util.FileUtil;

import java.io.ByteArrayOutputStream;

//实时取色界面：相机预览，读取画面中心的颜色
public class CameraActivity extends BaseActivity implements SurfaceHolder.Callback,
		Camera.PreviewCallback {
	/**
	 * Null whenever no camera is held; startCamera and releaseCamera rely on this to skip repeat
	 * opens and releases.
	 */
	private Camera camera;
	private SurfaceHolder surfaceHolder;
	/**
	 * True between surfaceCreated and surfaceDestroyed, so onResume knows whether the preview can
	 * start at once.
	 */
	private boolean surfaceReady = false;
	private TextView colorText;
	private View colorSwatch;
	/** Last preview frame (NV21) and its size, kept for onClickSave. */
	private byte[] lastFrame;
	private int frameWidth, frameHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which otherwise throws.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_camera);
		colorText = (TextView) findViewById(R.id.colorText);
		colorSwatch = findViewById(R.id.colorSwatch);
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// After a pause that kept the surface, surfaceCreated is not called again.
		if (surfaceReady) {
			startCamera();
		}
	}

	@Override
	protected void onPause() {
		releaseCamera();
		super.onPause();
	}

	/**
	 * 打开相机并开始预览。Does nothing if the camera is already open.
	 */
	private void startCamera() {
		if (camera != null) {
			return;
		}
		try {
			// Opens the first back-facing camera; it returns null on a device with none, hence the
			// check below.
			camera = Camera.open();
			if (camera == null) {
				return;
			}
			camera.setDisplayOrientation(90);// 竖屏预览
			camera.setPreviewDisplay(surfaceHolder);
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (Exception e) {
			// No camera, camera busy or permission denied.
			e.printStackTrace();
			// Leaves camera null after a partial start, so a later resume or surface callback can
			// try again.
			releaseCamera();
		}
	}

	/**
	 * 释放相机
	 */
	private void releaseCamera() {
		if (camera != null) {
			// The callback is cleared first so no frame reaches onPreviewFrame for a camera being
			// released.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceReady = true;
		startCamera();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// Only opens the camera if it is still closed; a size change does not restart an open
		// preview.
		startCamera();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceReady = false;
		releaseCamera();
	}

	/**
	 * Reads the pixel at the frame centre. NV21 holds w*h luma bytes, then one interleaved V,U
	 * pair per 2x2 block: Y at y*w+x, V at w*h + (y/2)*w + (x & ~1), U right after it.
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		int w = size.width;
		int h = size.height;
		// A full NV21 frame needs w*h*3/2 bytes, e.g. 640x480 gives 460800; a shorter buffer would
		// be indexed past its end, so it is skipped.
		if (data == null || data.length < w * h * 3 / 2) {
			return;
		}
		lastFrame = data;
		frameWidth = w;
		frameHeight = h;

		int x = w / 2;
		int y = h / 2;
		int luma = data[y * w + x] & 0xff;
		// For 640x480 the centre (320, 240) reads luma at 153920 and V at 307200 + 120*640 + 320 =
		// 384320, with U at 384321.
		int uvIndex = w * h + (y / 2) * w + (x & ~1);
		int v = (data[uvIndex] & 0xff) - 128;
		int u = (data[uvIndex + 1] & 0xff) - 128;
		// BT.601 YUV->RGB
		int red = clamp(Math.round(luma + 1.402f * v));
		int green = clamp(Math.round(luma - 0.344f * u - 0.714f * v));
		int blue = clamp(Math.round(luma + 1.772f * u));

		// The returned index is the key into MainActivity's name tables read below.
		int resId = MainActivity.findNearestColorIndex(red, green, blue);
		StringBuffer text = new StringBuffer();
		if (isChinese()) {
			text.append(MainActivity.chineseNames.get(resId) + "  "
					+ MainActivity.englishNames.get(resId));
		} else {
			text.append(MainActivity.englishNames.get(resId));
		}
		text.append("\n" + MainActivity.buildShortColorText(this, red, green, blue, 1));
		colorText.setText(text.toString());
		colorSwatch.setBackgroundColor(Color.rgb(red, green, blue));
	}

	private static int clamp(int value) {
		return value < 0 ? 0 : (value > 255 ? 255 : value);
	}

	private boolean isChinese() {
		// Matches any locale whose language code ends in zh.
		return getResources().getConfiguration().locale.getLanguage().endsWith("zh");
	}

	/**
	 * 保存最后一帧画面到 /PlayCamera
	 * @param v
	 */
	public void onClickSave(View v) {
		if (lastFrame == null) {
			return;
		}
		// Uses the size stored with the frame, not the current preview size; null strides mean
		// tightly packed rows.
		YuvImage yuvImage = new YuvImage(lastFrame, ImageFormat.NV21, frameWidth, frameHeight, null);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		yuvImage.compressToJpeg(new Rect(0, 0, frameWidth, frameHeight), 100, out);
		byte[] jpeg = out.toByteArray();
		// The JPEG is decoded back into a bitmap because FileUtil.saveBitmap takes a Bitmap; if
		// decoding fails nothing is saved and no toast shows.
		Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		if (bitmap != null) {
			FileUtil.saveBitmap(bitmap);
			Toast.makeText(this, R.string.saveScrn, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 返回取色界面
	 * @param v
	 */
	public void onClickGetImage(View v) {
		finish();
	}
}
