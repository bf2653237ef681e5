/*
 * Shows one bundled text document, chosen by the FILETYPE intent extra and read line by line from
 * a raw resource into a text view.
 */
package com.dorvozo.imagecolorget;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

//文档显示界面
public class ViewFile extends BaseActivity {
	private TextView fileText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_view_file);
		fileText = (TextView) findViewById(R.id.fileText);
		// FILETYPE 2 is the privacy document; 1, and anything else, the colour gradation one.
		int fileType = getIntent().getIntExtra("FILETYPE", 1);
		if (fileType == 2) {
			fileText.setText(readRawText(R.raw.privacy));
		} else {
			fileText.setText(readRawText(R.raw.colorgradation));
		}
	}

	/**
	 * 读取raw资源中的文本
	 */
	private String readRawText(int resId) {
		StringBuffer text = new StringBuffer();
		InputStream stream = getResources().openRawResource(resId);
		try {
			// Decodes as UTF-8 rather than the platform default charset.
			BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// readLine drops line endings, so each line, the last included, gets one newline
				// back.
				text.append(line).append("\n");
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return text.toString();
	}

	/**
	 * 返回
	 * @param v
	 */
	public void onClickGetImage(View v) {
		finish();
	}
}
