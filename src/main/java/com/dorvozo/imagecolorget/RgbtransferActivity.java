/*
 * Takes an RGB value typed into three fields and shows either the nearest named color or the
 * closest color-card entries for it. The convert button reads the fields into locals, looks up an
 * index into MainActivity's parallel name and color lists, and fills infoList with conversion rows
 * for InfoListAdapter. The color card button stores the values in the rValue, gValue and bValue
 * fields, shows a loading dialog and starts ColorLookupRunnable on a worker thread. That worker
 * asks DatabaseService for nearby colors into matchedColors, then sends message 3 to
 * LookupMessageHandler. On the main thread, the handler dismisses the loader and showMatchDialog
 * builds cardList from matchedColors and those fields.
 */
package com.dorvozo.imagecolorget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvozo.imagecolorget.database.DatabaseService;
import com.dorvozo.imagecolorget.database.PantoneColor;
import com.dorvozo.imagecolorget.util.ColorConvert;
import com.dorvozo.imagecolorget.util.ColorInfo;
import com.dorvozo.imagecolorget.util.LoadingDialog;
import com.dorvozo.imagecolorget.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * RgbtransferActivity class to find the nearest named color and color card info
 * for input RGB value.
 */
public class RgbtransferActivity extends BaseActivity {
	EditText inputREdit;
	EditText inputGEdit;
	EditText inputBEdit;
	TextView contentsView;
	TextView colorView;
	Button colorCardButton;
	private ListView infoListView;
	private List<Map<String, Object>> infoList;
	private List<Map<String, Object>> cardList;

	private DatabaseService databaseService;
	/**
	 * -2 marks "not yet entered"; ColorLookupRunnable tests rValue against it before querying the
	 * database.
	 */
	int rValue = -2;
	int gValue = -2;
	int bValue = -2;
	/**
	 * Replaced wholesale by the worker thread and read by showMatchDialog only after message 3
	 * arrives, so the dialog sees the finished list.
	 */
	private ArrayList<PantoneColor> matchedColors = new ArrayList<PantoneColor>();
	/**
	 * Built while the activity is constructed on the main thread, so the no-argument Handler binds
	 * to the main looper and handleMessage may touch views.
	 */
	private final Handler messageHandler = new LookupMessageHandler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, which is why these calls come
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_rgbtransfer);

		inputREdit = (EditText) findViewById(R.id.editText1);
		inputGEdit = (EditText) findViewById(R.id.editText2);
		inputBEdit = (EditText) findViewById(R.id.editText3);
		contentsView = (TextView) findViewById(R.id.view_contents);
		colorView = (TextView) findViewById(R.id.view_color);

		Button button = (Button) findViewById(R.id.button1);
		colorCardButton = (Button) findViewById(R.id.ColorCardButton);
		colorCardButton.setOnClickListener(new ColorCardClickListener());
		infoListView = (ListView) findViewById(R.id.lv);

		button.setOnClickListener(new ConvertClickListener());
	}
	
	private void startColorLookup() {
		// Each click starts a separate thread; the first one opens the DatabaseService that later
		// ones reuse.
		new Thread(new ColorLookupRunnable()).start();
	}

	/**
	 * To show color card match result dialog
	 */
	private void showMatchDialog() {
		// Runs on the main thread from LookupMessageHandler and reads rValue, gValue, bValue and
		// matchedColors as the last lookup left them.
		LayoutInflater inflater = LayoutInflater.from(this);
		View dlgView = inflater.inflate(
				R.layout.card_dialog_fullscreen, null, false);
		AlertDialog matchDialog = new AlertDialog.Builder(this).setView(dlgView)
				.create();
		matchDialog.setTitle(getString(R.string.SelectPoint) + getString(R.string.colorCardMatched));
		matchDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.back), new DismissDialogListener());
		
		TextView colorTextView = (TextView) dlgView.findViewById(R.id.colorTextViewSample);
		colorTextView.setBackgroundColor(Color.rgb(rValue, gValue, bValue));
		StringBuffer buffer = new StringBuffer();
		ColorInfo colorInfo = new ColorInfo(rValue, gValue, bValue);
		buffer.append(getString(R.string.SelectPoint) + ":");
		// Chinese locales get the full name from ColorInfo; others get the short name.
		if (isChineseLocale()) {
			buffer.append(colorInfo.getFullName());
		} else {
			buffer.append(colorInfo.getName());
		}
		buffer.append(" #" + colorInfo.getHexString());
		buffer.append(" " + colorInfo.getRgbString());
		colorTextView.setText(buffer.toString());

		// Very light samples get blue text because white would not stand out: 230,230,230 gives
		// blue, while 230,230,150 fails the blue test and keeps white.
		if (rValue > 200 && gValue > 200 && bValue > 200) {
			colorTextView.setTextColor(Color.BLUE);
		} else {
			colorTextView.setTextColor(Color.WHITE);
		}

		ListView cardListView = (ListView) dlgView.findViewById(R.id.cardListView);
		cardList = buildCardList();
		// With no matches the notice is appended and the text reset; cardList is then empty, so
		// the adapter shows no rows.
		if (matchedColors.size() == 0) {
			buffer.append("\n"+getString(R.string.NoColorCardMatched));
			colorTextView.setText(buffer.toString());
		}
		cardListView.setAdapter(new CardListAdapter(this));
		matchDialog.show();
		// The layout is set after show() so the dialog window is sized to fill the screen.
		matchDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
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
	 * databaseService is opened lazily by the worker, so it stays null and is skipped when no
	 * color card lookup ran.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (databaseService != null) {
			databaseService.close();
		}
	}
	
	/**
	 * Check if Locale is Chinese.
	 * @return true if Chinese
	 */
	private boolean isChineseLocale() {
		// Matches on the language code, so "zh" gives true for any Chinese region.
		return getResources().getConfiguration().locale.getLanguage().endsWith("zh");
	}

	/**
	 * getImageButton onclick
	 */
	public void onClickGetImage(View v) {
		this.finish();
	}

	/**
	 * clearButton onclick
	 */
	public void onClickClear(View v) {
		inputREdit.setText("");
		inputGEdit.setText("");
		inputBEdit.setText("");
		contentsView.setText("");
		// Focus goes back to the R field so the user can type a new value at once.
		inputREdit.setFocusable(true);
		inputREdit.setFocusableInTouchMode(true);
		inputREdit.requestFocus();
	}

	/**
	 * colorCardButton onclick
	 */
	class ColorCardClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			String r = inputREdit.getText().toString().trim();
			String g = inputGEdit.getText().toString().trim();
			String b = inputBEdit.getText().toString().trim();
			if (r.isEmpty() || g.isEmpty() || b.isEmpty()) {
				Toast.makeText(RgbtransferActivity.this,
						getString(R.string.inputNotNullHint), Toast.LENGTH_SHORT).show();
				return;
			}
			// Stored in the activity fields, unlike ConvertClickListener's locals, because the
			// worker thread and showMatchDialog read them later.
			rValue = Integer.parseInt(r);
			gValue = Integer.parseInt(g);
			bValue = Integer.parseInt(b);
			
			// Only the upper bound is checked here; a value such as 300 shows the out-of-range
			// toast and no lookup starts.
			if (rValue > 255 || gValue > 255 || bValue > 255) {
				Toast.makeText(RgbtransferActivity.this,
						getString(R.string.outOfRage255), Toast.LENGTH_SHORT).show();
			} else {
				// The loading dialog is closed by LookupMessageHandler after a match, or by the
				// runnable's else branch.
				LoadingDialog.show(RgbtransferActivity.this);
				startColorLookup();
			}
		}
	}

	/**
	 * convertButton onclick
	 *
	 */
	class ConvertClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			String r = inputREdit.getText().toString().trim();
			String g = inputGEdit.getText().toString().trim();
			String b = inputBEdit.getText().toString().trim();
			if (r.isEmpty() || g.isEmpty() || b.isEmpty()) {
				Toast.makeText(RgbtransferActivity.this,
						getString(R.string.inputNotNullHint), Toast.LENGTH_SHORT).show();
				return;
			}
			// These locals shadow the fields, so converting leaves the values used by the color
			// card dialog unchanged.
			int rValue = Integer.parseInt(r);
			int gValue = Integer.parseInt(g);
			int bValue = Integer.parseInt(b);

			if (rValue > 255 || gValue > 255 || bValue > 255) {
				Toast.makeText(RgbtransferActivity.this,
						getString(R.string.outOfRage255), Toast.LENGTH_SHORT).show();
			} else {
				StringBuffer sb = new StringBuffer();
				// One index serves chineseNames, englishNames and colorResIds, which must stay in
				// step.
				int index = MainActivity.findNearestColorIndex(rValue, gValue, bValue);
				if (isChineseLocale()) {
					sb.append(" " + MainActivity.chineseNames.get(index) + "  "
							+ MainActivity.englishNames.get(index));
				} else {
					sb.append(" " + MainActivity.englishNames.get(index));
				}
				contentsView.setText(sb.toString());
				colorView.setBackgroundColor(MainActivity.colorResIds.get(index));

				// mode 1 makes the HEX row come from r, g, b rather than
				// ColorPickerView.currentColor; infoList is assigned before the adapter because
				// getCount reads the field.
				infoList = buildInfoList(RgbtransferActivity.this,
						rValue, gValue, bValue, 1);
				InfoListAdapter listAdapter = new InfoListAdapter(RgbtransferActivity.this);
				infoListView.setAdapter(listAdapter);
			}
		}
	}

	/**
	 * Build the color info list
	 */
	public List<Map<String, Object>> buildInfoList(Context context, int r, int g,
			int b, int mode) {
		// RGB and HEX rows always come first; the rest follow in formatFlags order 0 to 6,
		// matching the SettingsActivity checkboxes.
		List<Map<String, Object>> mInfoList = new ArrayList<Map<String, Object>>();
		// LAB and LCH
		double[] rgb = {0, 0, 0};
		rgb[0] = r;
		rgb[1] = g;
		rgb[2] = b;
		double[] lab = ColorConvert.rgbToLab(rgb);
		double[] lch = ColorConvert.labToLch(lab);

		// YUV ,YCbCr, CMYK, HSV and HSL
		int[] value = {0, 0, 0};
		value[0] = r;
		value[1] = g;
		value[2] = b;
		int[] cmyk = ColorConvert.rgbToCmyk(value[0], value[1], value[2]);
		int[] yuv = ColorConvert.rgbToYuv(value[0], value[1], value[2]);
		int[] ycbcr = ColorConvert.rgbToYcbcr(value[0], value[1], value[2]);
		double[] hsv = ColorConvert.rgbToHsv(value[0], value[1], value[2]);
		double[] hsl = ColorConvert.rgbToHsl(value[0], value[1], value[2]);

		Map<String, Object> map = new HashMap<String, Object>();
		// The keys "img", "title" and "info" are the ones InfoListAdapter reads back.
		map.put("img", android.R.drawable.radiobutton_on_background);
		map.put("title", "RGB:");
		map.put("info", String.valueOf(r) + "," + String.valueOf(g) + ","
				+ String.valueOf(b));
		mInfoList.add(map);

		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("img", android.R.drawable.radiobutton_on_background);
		map1.put("title", "HEX:#");
		StringBuffer rgbBuffer = new StringBuffer();
		// Each channel is split into two nibbles so it always gives two hex digits: r=10, g=255,
		// b=0 gives "0a", "ff", "00", so "0aff00" (toHexString is lowercase).
		if (mode == 1) {
			rgbBuffer
					.append(Integer.toHexString((r >> 4) & 0xf)
							+ Integer.toHexString((r) & 0xf)
							+ Integer.toHexString((g >> 4) & 0xf)
							+ Integer.toHexString((g) & 0xf)
							+ Integer.toHexString((b >> 4) & 0xf)
							+ Integer.toHexString((b) & 0xf));
		} else {
			// Takes the six nibbles of bits 23 to 0 and drops anything above, so 0xFF336699 gives
			// "336699".
			rgbBuffer.append(Integer.toHexString((ColorPickerView.currentColor >> 20) & 0xf)
					+ Integer.toHexString((ColorPickerView.currentColor >> 16) & 0xf)
					+ Integer.toHexString((ColorPickerView.currentColor >> 12) & 0xf)
					+ Integer.toHexString((ColorPickerView.currentColor >> 8) & 0xf)
					+ Integer.toHexString((ColorPickerView.currentColor >> 4) & 0xf)
					+ Integer.toHexString((ColorPickerView.currentColor) & 0xf));
		}
		map1.put("info", rgbBuffer.toString());
		mInfoList.add(map1);

		if (MainActivity.formatFlags[0]) {
			Map<String, Object> map2 = new HashMap<String, Object>();
			map2.put("img", android.R.drawable.radiobutton_on_background);
			map2.put("title", "LAB:");
			map2.put(
					"info",
					String.format("%.1f", lab[0]) + ","
							+ String.format("%.1f", lab[1]) + ","
							+ String.format("%.1f", lab[2]));
			mInfoList.add(map2);
		}

		if (MainActivity.formatFlags[1]) {
			Map<String, Object> map3 = new HashMap<String, Object>();
			map3.put("img", android.R.drawable.radiobutton_on_background);
			map3.put("title", "LCH:");
			map3.put(
					"info",
					String.format("%.1f", lch[0]) + ","
							+ String.format("%.1f", lch[1]) + ","
							+ String.format("%.1f", lch[2]));
			mInfoList.add(map3);
		}

		if (MainActivity.formatFlags[2]) {
			Map<String, Object> map4 = new HashMap<String, Object>();
			map4.put("img", android.R.drawable.radiobutton_on_background);
			map4.put("title", "YUV:");
			map4.put("info",
					String.valueOf(yuv[0]) + "," + String.valueOf(yuv[1]) + ","
							+ String.valueOf(yuv[2]));
			mInfoList.add(map4);
		}

		if (MainActivity.formatFlags[3]) {
			Map<String, Object> map5 = new HashMap<String, Object>();
			map5.put("img", android.R.drawable.radiobutton_on_background);
			map5.put("title", "YCbCr:");
			map5.put("info",
					String.valueOf(ycbcr[0]) + "," + String.valueOf(ycbcr[1])
							+ "," + String.valueOf(ycbcr[2]));
			mInfoList.add(map5);
		}

		if (MainActivity.formatFlags[4]) {
			Map<String, Object> map6 = new HashMap<String, Object>();
			map6.put("img", android.R.drawable.radiobutton_on_background);
			map6.put("title", "CMYK:");
			map6.put("info",
					String.valueOf(cmyk[0]) + "," + String.valueOf(cmyk[1])
							+ "," + String.valueOf(cmyk[2]) + ","
							+ String.valueOf(cmyk[3]));
			mInfoList.add(map6);
		}

		if (MainActivity.formatFlags[5]) {
			Map<String, Object> map7 = new HashMap<String, Object>();
			map7.put("img", android.R.drawable.radiobutton_on_background);
			map7.put("title", "HSV:");
			// Hue is printed in degrees; saturation and value are scaled by 100 as percentages, so
			// 0.5 prints as "50.0%". HSL below follows the same format.
			map7.put("info",
					String.format("%.1f°",hsv[0]) + ","
							+ String.format("%.1f", hsv[1] * 100) + "%,"
							+ String.format("%.1f", hsv[2] * 100) + "%");
			mInfoList.add(map7);
		}

		if (MainActivity.formatFlags[6]) {
			Map<String, Object> map8 = new HashMap<String, Object>();
			map8.put("img", android.R.drawable.radiobutton_on_background);
			map8.put("title", "HSL:");
			map8.put("info",
					String.format("%.1f°",hsl[0]) + ","
							+ String.format("%.1f", hsl[1] * 100) + "%,"
							+ String.format("%.1f", hsl[2] * 100) + "%");
			mInfoList.add(map8);
		}
		return mInfoList;
	}

	private List<Map<String, Object>> buildCardList() {
		List<Map<String, Object>> mInfoList = new ArrayList<Map<String, Object>>();
		// One row per match; the title joins name, hex and the deltaE distance to two decimals, so
		// 1.234 shows as "1.23".
		for (int i = 0; i < matchedColors.size(); i++) {
			Map<String, Object> map3 = new HashMap<String, Object>();
			map3.put("title", new StringBuffer()
					.append(matchedColors.get(i).getName())
					.append(" #" + matchedColors.get(i).getHexValue())
					.append(" " + getString(R.string.deltaE))
					.append(String.format("%.2f", matchedColors.get(i).getDistance()))
					.toString());
			map3.put("img", android.R.drawable.radiobutton_on_background);
			// Stored with a leading "#" because CardListAdapter passes it to Color.parseColor.
			map3.put("color", "#" + matchedColors.get(i).getHexValue());
			map3.put("info",
					Util.getInstance(RgbtransferActivity.this).getColorName(matchedColors.get(i).getFandeckId()));
			mInfoList.add(map3);
		}
		return mInfoList;
	}

	/**
	 * Holds the child views of one list_item row so getView need not look them up again.
	 */
	class ItemViewHolder {
		public ImageView icon;
		public TextView title;
		public TextView info;
	}

	/**
	 * Same fields as ItemViewHolder, but used with the list_itemonecol layout of the info list.
	 */
	class OneColumnItemViewHolder {
		public ImageView icon;
		public TextView title;
		public TextView info;
	}

	/**
	 * Adapter for the color info list
	 *
	 */
	public class InfoListAdapter extends BaseAdapter {
		private LayoutInflater inflater = null;

		public InfoListAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Reads the infoList field at call time, so it reflects whatever list was assigned
			// last.
			return infoList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the row map.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			OneColumnItemViewHolder holder;
			// A recycled row already carries its holder in the tag; only a fresh row is inflated
			// and its children looked up.
			if (convertView == null) {
				holder = new OneColumnItemViewHolder();
				convertView = inflater.inflate(
						R.layout.list_itemonecol, null);
				holder.icon = (ImageView) convertView.findViewById(R.id.img);
				holder.title = (TextView) convertView.findViewById(R.id.tv);
				holder.info = (TextView) convertView.findViewById(R.id.info);
				convertView.setTag(holder);
			} else {
				holder = (OneColumnItemViewHolder) convertView.getTag();
			}

			holder.icon.setBackgroundResource((Integer) infoList.get(position)
					.get("img"));
			holder.title.setText((String) infoList.get(position).get("title"));
			// Title and info share the same blue text color.
			holder.title.setTextColor(Color.rgb(0, 0x75, 0xcc));
			holder.info.setText((String) infoList.get(position).get("info"));
			holder.info.setTextColor(Color.rgb(0, 0x75, 0xcc));
			return convertView;
		}
	}

	private class CardListAdapter extends BaseAdapter {
		private LayoutInflater inflater = null;

		private CardListAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return cardList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemViewHolder holder;
			if (convertView == null) {
				holder = new ItemViewHolder();
				convertView = inflater.inflate(
						R.layout.list_item, null);
				holder.icon = (ImageView) convertView.findViewById(R.id.img);
				holder.title = (TextView) convertView.findViewById(R.id.tv);
				holder.info = (TextView) convertView.findViewById(R.id.info);
				convertView.setTag(holder);
			} else {
				holder = (ItemViewHolder) convertView.getTag();
			}
			if (cardList.size() != 0) {
				holder.icon.setBackgroundResource((Integer) cardList.get(position)
						.get("img"));
				holder.title.setText((String) cardList.get(position).get("title"));
				// The title background is the matched color itself, and the same parsed value
				// drives the light-color test below, just as showMatchDialog does.
				holder.title.setBackgroundColor(Color.parseColor(cardList
						.get(position).get("color").toString()));
				ColorInfo colorInfo = new ColorInfo(Color.parseColor(cardList
						.get(position).get("color").toString()));
				if (colorInfo.getRed() > 200 && colorInfo.getGreen() > 200
						&& colorInfo.getBlue() > 200) {
					holder.title.setTextColor(Color.BLUE);
				} else {
					holder.title.setTextColor(Color.WHITE);
				}
				holder.info.setText((String) cardList.get(position).get("info"));
				holder.info.setTextColor(Color.rgb(0, 0x75, 0xcc));
			}
			
			return convertView;
		}
	}
	
	class DismissDialogListener implements android.content.DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The positive "back" button only closes the match dialog.
			dialog.dismiss();
		}
	}

	class LookupMessageHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// Only what == 3, sent by ColorLookupRunnable, is acted on; other codes fall through
			// unchanged.
			switch (msg.what) {
			// color card lookup finished
			case 3:
				LoadingDialog.dismiss();
				showMatchDialog();
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	}
	
	class ColorLookupRunnable implements Runnable {

		@Override
		public void run() {
			// Gives this worker thread its own message queue, which loop() then runs for the toast.
			Looper.prepare();
			// Opened by the first lookup and kept in the field, which onDestroy closes.
			if (databaseService == null) {
				databaseService = new DatabaseService(RgbtransferActivity.this);
			}
			if (rValue != -2) {
				// The fields are passed as a double array; the result replaces matchedColors
				// before the message is sent.
				matchedColors = databaseService
						.findNearestColors(new double[] { rValue, gValue, bValue });
				// Posting to the main-thread handler moves the dialog work off this worker thread.
				messageHandler.sendEmptyMessage(3);
				// Nothing is left for this thread's looper, so loop() returns and the thread ends.
				Looper.myLooper().quit();
			} else {
				// The else branch hides the loader and shows the empty-input hint instead of
				// querying.
				LoadingDialog.dismiss();
				Util.getInstance(RgbtransferActivity.this).showToast(
						getString(R.string.inputNotNullHint));
			}

			Looper.loop();
		}
	}
}
