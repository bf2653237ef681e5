/*
 * Shows the saved colour records: loadRecords reads ten slots through Util, keeps the filled ones
 * in two parallel lists, and the shared ColorListAdapter from ShowColorActivity displays them.
 */
package com.dorvozo.imagecolorget;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import com.dorvozo.imagecolorget.util.ColorInfo;
import com.dorvozo.imagecolorget.util.Util;

import java.util.ArrayList;
import java.util.List;

//记录版界面
public class ViewRecord extends BaseActivity {
	private ListView listView;
	/**
	 * Parallel lists, one entry per saved slot: the colour and its text.
	 */
	private List<Integer> recordColors = new ArrayList<Integer>();
	private List<String> recordTexts = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_view_record);
		listView = (ListView) findViewById(R.id.lv);
		// Must run before setAdapter, as the adapter reads these same lists and is not told of
		// later changes.
		loadRecords();
		listView.setAdapter(new ShowColorActivity.ColorListAdapter(this, recordColors, recordTexts));
	}

	/**
	 * 读取10个记录位置，空位置(-2)不显示。Slots are shown 1-based, e.g. "1: #ff0000 (255,0,0)".
	 */
	private void loadRecords() {
		for (int slot = 0; slot < 10; slot++) {
			// Each slot yields a packed colour int, or -2 when empty; empty slots get no row, so
			// row positions and slot labels can differ.
			int color = Util.getInstance(this).getRecord(slot);
			if (color != -2) {
				ColorInfo colorInfo = new ColorInfo(color);
				recordColors.add(color);
				recordTexts.add((slot + 1) + ": #" + colorInfo.getHexString() + " "
						+ colorInfo.getRgbString());
			}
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
