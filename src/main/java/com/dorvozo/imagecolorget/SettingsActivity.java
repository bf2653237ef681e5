/*
 * Shows seven checkboxes that mirror MainActivity.formatFlags, which selects the optional
 * color-format rows RgbtransferActivity lists. Pressing Save reads the boxes in flag order and
 * hands the array to Util.saveColorFlags, then shows a hint. Back and the get-image button both
 * finish this screen and start MainActivity.
 */
package com.dorvozo.imagecolorget;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;

import com.dorvozo.imagecolorget.util.Util;
import com.umeng.analytics.MobclickAgent;

/**
 * SettingsActivity class to set shown color info.
 */
public class SettingsActivity extends BaseActivity {

	/**
	 * Filled in bindViews after setContentView; the checkboxes are null before then.
	 */
	CheckBox labCheckBox;
	CheckBox lchCheckBox;
	CheckBox yuvCheckBox;
	CheckBox ycbcrCheckBox;
	CheckBox cmykCheckBox;
	CheckBox hsvCheckBox;
	CheckBox hslCheckBox;
	Button saveButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// The no-title feature is requested before setContentView, as Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_settings);

		bindViews();
	}

	/**
	 * Bind views and set their states
	 */
	private void bindViews() {
		// Each box's starting state comes from the current formatFlags, not from the layout
		// defaults.
		labCheckBox = (CheckBox) findViewById(R.id.checkBoxLAB);
		lchCheckBox = (CheckBox) findViewById(R.id.checkBoxLCH);
		yuvCheckBox = (CheckBox) findViewById(R.id.checkBoxYUV);
		ycbcrCheckBox = (CheckBox) findViewById(R.id.checkBoxYCbCr);
		cmykCheckBox = (CheckBox) findViewById(R.id.checkBoxCMYK);
		hsvCheckBox = (CheckBox) findViewById(R.id.checkBoxHSV);
		hslCheckBox = (CheckBox) findViewById(R.id.checkBoxHSL);

		// Checkbox order follows the formatFlags indices that buildInfoList tests: LAB, LCH,
		// YUV, YCbCr, CMYK, HSV, HSL.
		labCheckBox.setChecked(MainActivity.formatFlags[0]);
		lchCheckBox.setChecked(MainActivity.formatFlags[1]);
		yuvCheckBox.setChecked(MainActivity.formatFlags[2]);
		ycbcrCheckBox.setChecked(MainActivity.formatFlags[3]);
		cmykCheckBox.setChecked(MainActivity.formatFlags[4]);
		hsvCheckBox.setChecked(MainActivity.formatFlags[5]);
		hslCheckBox.setChecked(MainActivity.formatFlags[6]);

		saveButton = (Button) findViewById(R.id.buttonSave);
		saveButton.setOnClickListener(new SaveClickListener());
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
		// Besides the default back handling, a new MainActivity is started explicitly.
		startActivity(new Intent(this, MainActivity.class));
	}

	/**
	 * getImageButton on click
	 */
	public void onClickGetImage(View v) {
		this.finish();
		startActivity(new Intent(this, MainActivity.class));
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Button "save" click listener
	 */
	class SaveClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Array order must match formatFlags indices 0 to 6; reordering here would swap
			// which rows buildInfoList shows.
			boolean[] flags = { labCheckBox.isChecked(),
					lchCheckBox.isChecked(), yuvCheckBox.isChecked(),
					ycbcrCheckBox.isChecked(), cmykCheckBox.isChecked(),
					hsvCheckBox.isChecked(), hslCheckBox.isChecked() };
			// Unchecked boxes are saved as false, so unchecking a format hides its row in the next
			// info list.
			Util.getInstance(SettingsActivity.this).saveColorFlags(flags);
			Util.getInstance(SettingsActivity.this).showToast(
					getString(R.string.saveHint));
		}
	}
}
