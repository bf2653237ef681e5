/*
 * Shows one of the bundled HTML colour pages from the app's assets in a WebView, picked by the
 * WEBTYPE intent extra.
 */
package com.dorvozo.imagecolorget;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

//颜色网页显示界面
public class WebviewActivity extends BaseActivity {
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Title removal must be requested before setContentView, which otherwise throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_webview);
		webView = (WebView) findViewById(R.id.webview);
		// The pages are local files in assets. Any other WEBTYPE loads nothing.
		switch (getIntent().getIntExtra("WEBTYPE", 0)) {
		case 1:
			webView.loadUrl("file:///android_asset/japancolor.html");
			break;
		case 2:
			webView.loadUrl("file:///android_asset/colorbycharacter.html");
			break;
		case 4:
			webView.loadUrl("file:///android_asset/colorbyhue.html");
			break;
		case 5:
			webView.loadUrl("file:///android_asset/chinacolor.html");
			break;
		default:
			break;
		}
	}

	/**
	 * 返回
	 * @param v
	 */
	public void onClickGetImage(View v) {
		finish();
	}
}
