/*
 * Runs the app's main screen, where the user picks a color from an image or color view and reads
 * it back in several color formats. Taps on the toolbar, the menu grid and the two buttons start
 * other screens, open the camera or gallery, or build dialogs. A background poller watches the
 * ColorPickerView's change flag and posts message 1 to UiHandler, which names the picked color
 * against a 135-entry table and rebuilds the info list. The Pantone button runs a database query
 * on a worker thread that posts message 2 back to the handler, which shows the matches. The static
 * tables, the format flags and the picked RGB fields are shared state read by several of these
 * paths, so setupLayout and initColorTable must run before the first poll or lookup.
 */
package com.dorvozo.imagecolorget;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.graphics.Palette;
import android.support.v7.graphics.Palette.PaletteAsyncListener;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.dorvozo.imagecolorget.database.DatabaseService;
import com.dorvozo.imagecolorget.database.PantoneColor;
import com.dorvozo.imagecolorget.util.ColorConvert;
import com.dorvozo.imagecolorget.util.ColorInfo;
import com.dorvozo.imagecolorget.util.FileUtil;
import com.dorvozo.imagecolorget.util.LoadingDialog;
import com.dorvozo.imagecolorget.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends BaseActivity {
	/**
	 * Scratch components written by setColorComponents on each loop pass of findNearestColorIndex;
	 * after a lookup they hold the last table entry, not the best match.
	 */
	public static int componentRed, componentGreen, componentBlue;
	/**
	 * Seven display switches, loaded in onCreate from Util.getColorFlags. Indices 0 to 6 select
	 * LAB, LCH, YUV, YCbCr, CMYK, HSV and HSL rows, in that order, in both buildColorText and
	 * buildColorInfoList.
	 */
	public static boolean[] formatFlags = new boolean[7];
	/**
	 * Counts saves made by onClickSave in this process; its value modulo 10 picks the record slot.
	 */
	public static int saveCount;
	/**
	 * Parallel tables keyed 0 to 134 by initColorTable: the color value, its Chinese name and its
	 * English name share one key. The lookup loop indexes them by key from 0 up to size() - 1, so
	 * the keys must stay contiguous from 0.
	 */
	public static SparseArray<Integer> colorResIds = new SparseArray<Integer>();
	public static SparseArray<String> chineseNames = new SparseArray<String>();
	public static SparseArray<String> englishNames = new SparseArray<String>();
	/**
	 * L1 distance from the last queried RGB to each table key, overwritten on every
	 * findNearestColorIndex call.
	 */
	public static SparseArray<Integer> distances = new SparseArray<Integer>();
	/**
	 * Rows for the color info ListView, each a map with "img", "title" and "info" keys; replaced
	 * whenever message 1 is handled.
	 */
	private List<Map<String, Object>> infoList;
	/**
	 * Rows for the Pantone dialog, rebuilt from pantoneColors each time that dialog opens;
	 * CardAdapter reads this field directly.
	 */
	private List<Map<String, Object>> cardList;
	private TextView colorNameView;
	private TextView colorSwatchView;
	/**
	 * The grid menu dialog; setupLayout creates a new one on every call, and the toolbar and
	 * onMenuOpened reuse whichever is current.
	 */
	AlertDialog menuDialog;
	private ListView listView;
	/**
	 * Index-aligned with the icon arrays below: menuTitles has 16 entries to match menuIcons and
	 * the switch in MenuItemListener, and the two toolbar arrays have 5 to match toolbarIcons.
	 */
	String[] toolbarHints, toolbarTitles, menuTitles;
	View menuView;
	ImageView titleImage;
	GridView toolbarGrid, menuGrid;
	Button cardButton, sampleButton;
	private DatabaseService database;
	private Bitmap sampleBitmap;
	private boolean loading = false;
	/**
	 * Grid positions used as case labels. Being final ints with constant initializers, they count
	 * as compile-time constants, which a Java switch requires.
	 */
	private final int menuItemId0 = 0;
	private final int menuItemId1 = 1;
	private final int menuItemId2 = 2;
	private final int menuItemId3 = 3;
	private final int menuItemId4 = 4;
	private final int menuItemId5 = 5;
	private final int menuItemId6 = 6;
	private final int menuItemId7 = 7;
	private final int menuItemId8 = 8;
	private final int menuItemId9 = 9;
	private final int menuItemId10 = 10;
	private final int menuItemId11 = 11;
	private final int menuItemId12 = 12;
	private final int menuItemId13 = 13;
	private final int menuItemId14 = 14;
	private final int menuItemId15 = 15;
	/**
	 * Positions in the five-cell toolbar grid, in the same order as toolbarTitles, toolbarHints
	 * and toolbarIcons.
	 */
	private final int toolbarItemId0 = 0;
	private final int toolbarItemId1 = 1;
	private final int toolbarItemId2 = 2;
	private final int toolbarItemId3 = 3;
	private final int toolbarItemId4 = 4;
	/**
	 * Volatile because the poller thread reads it while setupLayout may replace it on the UI
	 * thread after a new image arrives.
	 */
	private volatile ColorPickerView colorPicker;
	private int requestType = 0;
	/**
	 * The last color handled by message 1, in 0 to 255 per channel. The value -2 means nothing has
	 * been picked yet; LoadPantoneRunnable tests pickedRed against it before querying.
	 */
	private int pickedRed = -2, pickedGreen = -2, pickedBlue = -2;
	/**
	 * Created while the activity is being constructed, so it binds to that thread's Looper (the
	 * main thread), and handleMessage can touch views.
	 */
	private Handler handler = new UiHandler();
	/**
	 * Sixteen icons, one per entry of menuTitles; buildMenuAdapter pairs them by index.
	 */
	int[] menuIcons = {
			android.R.drawable.ic_dialog_info,
			android.R.drawable.ic_menu_agenda,
			android.R.drawable.ic_menu_my_calendar,
			android.R.drawable.ic_menu_help,
			android.R.drawable.ic_menu_myplaces,
			android.R.drawable.ic_menu_directions,
			android.R.drawable.ic_menu_recent_history,
			android.R.drawable.ic_menu_compass,
			android.R.drawable.ic_menu_sort_by_size,
			android.R.drawable.ic_menu_preferences,
			android.R.drawable.star_big_off,
			android.R.drawable.ic_menu_share,
			android.R.drawable.ic_input_get,
			android.R.drawable.ic_menu_info_details,
			android.R.drawable.ic_menu_close_clear_cancel,
			android.R.drawable.ic_lock_power_off };
	int[] toolbarIcons = { android.R.drawable.ic_menu_camera,
			android.R.drawable.ic_menu_report_image,
			android.R.drawable.ic_menu_more, android.R.drawable.ic_menu_crop,
			android.R.drawable.ic_menu_view, };
	/**
	 * Holds the opaque RGB of the last saved color; -2 until onClickSave first runs.
	 */
	int selectedColor = -2;
	/**
	 * Volatile stop signal for ColorPollRunnable; set in onDestroy and read on the poller thread.
	 */
	volatile boolean destroyed = false;
	/**
	 * Only touched on the UI thread in setupLayout; it keeps later layout rebuilds from starting a
	 * second poller.
	 */
	private boolean polling = false;
	/**
	 * Written by LoadPantoneRunnable on a worker thread before it sends message 2, and read on the
	 * UI thread when that message is handled.
	 */
	private ArrayList<PantoneColor> pantoneColors = new ArrayList<PantoneColor>();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Orientation and window flags are set before any content view, since requestWindowFeature
		// must come before setContentView in setupLayout.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 强制为竖屏
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除程序的标题，这样可以不影响屏幕界面
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);// 去除状态栏
		// Titles must exist before setupLayout, because setupLayout hands them to
		// buildMenuAdapter.
		initMenus();
		// Replaces the default all-false array, so the optional format rows follow the stored
		// settings from the first render.
		formatFlags = Util.getInstance(this).getColorFlags();
		// Null starts the color view with no sample image; onActivityResult calls this again with
		// the decoded bitmap.
		setupLayout(null);
		// Counts this launch in the value kept by Util.
		updateLaunchNum();
		JPushInterface.setDebugMode(false);
		JPushInterface.init(this);
	}

	/**
	 * Builds a full-screen dialog that shows the picked sample color and the Pantone colors found
	 * for it. It is shown only from message 2, which LoadPantoneRunnable sends after filling
	 * pantoneColors and only when pickedRed is not -2, so the picked RGB is valid here.
	 */
	private void showColorCardDialog() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.card_dialog_fullscreen, null, false);
		Builder cardDialogBuilder = new AlertDialog.Builder(this);
		AlertDialog cardDialog = cardDialogBuilder.setView(view).create();
		cardDialog.setTitle(this.getString(R.string.SelectPoint)
				+ this.getString(R.string.colorCardMatched));
		cardDialog.setButton(DialogInterface.BUTTON_POSITIVE,
				this.getString(R.string.back), new CardBackListener());

		TextView sampleShow = (TextView) view
				.findViewById(R.id.colorTextViewSample);
		// The header swatch shows the exact picked RGB, not the nearest named table color.
		sampleShow.setBackgroundColor(Color.rgb(pickedRed, pickedGreen,
				pickedBlue));// 采样点取色

		StringBuffer sampleText = new StringBuffer();
		ColorInfo color = new ColorInfo(pickedRed, pickedGreen, pickedBlue);
		sampleText.append(this.getString(R.string.SelectPoint) + ":");
		if (isChinese()) {
			sampleText.append(color.getFullName());
		} else {
			sampleText.append(color.getName());
		}
		sampleText.append(" #" + color.getHexString());
		sampleText.append(" " + color.getRgbString());
		sampleShow.setText(sampleText.toString());
		// Text is blue only when all three channels exceed 200. For example, (210, 220, 190) gets
		// white text because blue is 190.
		if (pickedRed > 200 && pickedGreen > 200 && pickedBlue > 200) {
			sampleShow.setTextColor(Color.BLUE);// 亮色背景用蓝字
		} else {
			sampleShow.setTextColor(Color.WHITE);// 暗色背景用白字
		}

		ListView list = (ListView) view.findViewById(R.id.cardListView);
		// Rebuilt before the adapter is set, because CardAdapter reads cardList for its count and
		// rows.
		cardList = buildPantoneList();
		// With no matches the list stays empty and the header text gains a line saying so.
		if (pantoneColors.size() == 0) {
			sampleText.append("\n" + this.getString(R.string.NoColorCardMatched));
			sampleShow.setText(sampleText.toString());
		}
		list.setAdapter(new CardAdapter(this));
		cardDialog.show();
		// The window is resized to fill the screen once the dialog is showing.
		cardDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
	}
    
	/**
	 * Caches a list row's child views in its tag, so recycled rows skip findViewById.
	 */
	private static class CardViewHolder {
		public ImageView imageView;
		public TextView titleView;
		public TextView infoView;
	}
	
	/**
	 * Serves cardList rows. Each row needs "img" as an Integer drawable id, "title" and "info" as
	 * Strings, and "color" as a string Color.parseColor accepts, such as "#RRGGBB"; parseColor
	 * throws IllegalArgumentException otherwise.
	 */
	private class CardAdapter extends BaseAdapter{
		private LayoutInflater inflater=null;
		private CardAdapter(Context context){
			inflater=LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Read on each call, so replacing cardList and setting a new adapter is enough to
			// refresh the list.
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
			// Inflates and tags a holder only for a new row; a recycled convertView already
			// carries its holder.
			CardViewHolder holder=null;
			if (null==convertView) {
				holder=new CardViewHolder();
				convertView=inflater.inflate(R.layout.list_item, null);
				holder.imageView=(ImageView) convertView.findViewById(R.id.img);
				holder.titleView=(TextView) convertView.findViewById(R.id.tv);
				holder.infoView=(TextView) convertView.findViewById(R.id.info);
				convertView.setTag(holder);
			}else {
				holder=(CardViewHolder) convertView.getTag();
			}
			if (cardList.size()!=0) {
				//显示数据
				holder.imageView.setBackgroundResource((Integer)(cardList.get(position).get("img")));
				holder.titleView.setText((String)cardList.get(position).get("title"));
				// The title's background is the Pantone color itself, and its text color follows
				// the same over-200 rule as the sample header.
				holder.titleView.setBackgroundColor(Color.parseColor(cardList.get(position).get("color").toString()));
				ColorInfo color=new ColorInfo(Color.parseColor(cardList.get(position).get("color").toString()));
				
				if (color.getRed()>200&&color.getGreen()>200&&color.getBlue()>200) {
					holder.titleView.setTextColor(Color.BLUE);// 亮色背景用蓝字
				} else {
					holder.titleView.setTextColor(Color.WHITE);// 暗色背景用白字
				}
				holder.infoView.setText((String)cardList.get(position).get("info"));
				holder.infoView.setTextColor(Color.rgb(0, 117, 204));
			}
			return convertView;
		}
	}

	/**
	 * Shows the six Palette swatch colors next to the sample image in a full-screen dialog. Each
	 * argument is an ARGB int; the caller passes -1 for a missing swatch, which is 0xFFFFFFFF, so
	 * that box shows opaque white.
	 */
	private void showSampleDialog(int darkMuted, int lightMuted,
			int darkVibrant, int lightVibrant, int colorMuted,
			int colorVibrant) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.sample_dialog_fullscreen, null, false);
		Builder sampleDialogBuiler = new AlertDialog.Builder(this);
		AlertDialog sampleDialog = sampleDialogBuiler.setView(view).create();
		sampleDialog.setTitle(this.getString(R.string.sampleAnalytic));
		sampleDialog.setButton(DialogInterface.BUTTON_POSITIVE,
				this.getString(R.string.back), new SampleBackListener());

		ImageView sampleImageView = (ImageView) view
				.findViewById(R.id.imageViewSample);
		// Portrait bitmaps (narrower than tall) are scaled and turned 90 degrees; others are only
		// scaled. A 600x800 sample is rotated, while an 800x600 or square one is not.
		if (sampleBitmap != null) {
			int sampleWidth = sampleBitmap.getWidth();
			int sampleHeight = sampleBitmap.getHeight();
			if (sampleWidth < sampleHeight && sampleWidth > 0
					&& sampleHeight > 0) {
				sampleImageView.setImageBitmap(Util
						.getInstance(this)
						.rotateBitmap(
								Util.getInstance(this)
										.scaleBitmap(sampleBitmap), 90));
			} else {
				sampleImageView.setImageBitmap(Util.getInstance(this)
						.scaleBitmap(sampleBitmap));
			}
		}

		TextView darkMutedText = (TextView) view.findViewById(R.id.mTextview1);
		TextView lightMutedText = (TextView) view
				.findViewById(R.id.mTextview2);
		TextView darkVibrantText = (TextView) view
				.findViewById(R.id.mTextview3);
		TextView lightVibrantText = (TextView) view
				.findViewById(R.id.mTextview4);
		TextView mutedText = (TextView) view.findViewById(R.id.mTextview5);
		TextView vibrantText = (TextView) view.findViewById(R.id.mTextview6);

		// Each of the six boxes repeats the same steps: background set to the swatch, name chosen
		// by locale, then a label, name, RGB text and hex text joined into two lines.
		darkMutedText.setBackgroundColor(darkMuted);
		ColorInfo darkMutedColorInfo = new ColorInfo(darkMuted);
		String darkMutedColorName;
		if (isChinese()) {
			darkMutedColorName = darkMutedColorInfo.getFullName();
		} else {
			darkMutedColorName = darkMutedColorInfo.getName();
		}
		darkMutedText.setText(this.getString(R.string.darkMutedColor) + ": "
				+ darkMutedColorName + "\n" + darkMutedColorInfo.getRgbString()
				+ "#" + darkMutedColorInfo.getHexString());
		// The dark and mid swatches get a fixed text color; the two light swatches keep the
		// layout's default text color.
		darkMutedText.setTextColor(Color.parseColor("#FFE5D5"));

		lightMutedText.setBackgroundColor(lightMuted);
		ColorInfo lightMutedColorInfo = new ColorInfo(lightMuted);
		String lightMutedColorName;
		if (isChinese()) {
			lightMutedColorName = lightMutedColorInfo.getFullName();
		} else {
			lightMutedColorName = lightMutedColorInfo.getName();
		}
		lightMutedText.setText(this.getString(R.string.lightMutedColor) + ": "
				+ lightMutedColorName + "\n"
				+ lightMutedColorInfo.getRgbString() + "#"
				+ lightMutedColorInfo.getHexString());

		darkVibrantText.setBackgroundColor(darkVibrant);
		ColorInfo darkVibrantColorInfo = new ColorInfo(darkVibrant);
		String darkVibrantColorName;
		if (isChinese()) {
			darkVibrantColorName = darkVibrantColorInfo.getFullName();
		} else {
			darkVibrantColorName = darkVibrantColorInfo.getName();
		}
		darkVibrantText.setText(this.getString(R.string.darkVibrantColor)
				+ ": " + darkVibrantColorName + "\n"
				+ darkVibrantColorInfo.getRgbString() + "#"
				+ darkVibrantColorInfo.getHexString());
		darkVibrantText.setTextColor(Color.parseColor("#FFE5D5"));

		lightVibrantText.setBackgroundColor(lightVibrant);
		ColorInfo lightVibrantColorInfo = new ColorInfo(lightVibrant);
		String lightVibrantColorName;
		if (isChinese()) {
			lightVibrantColorName = lightVibrantColorInfo.getFullName();
		} else {
			lightVibrantColorName = lightVibrantColorInfo.getName();
		}
		lightVibrantText.setText(this.getString(R.string.lightVibrantColor)
				+ ": " + lightVibrantColorName + "\n"
				+ lightVibrantColorInfo.getRgbString() + "#"
				+ lightVibrantColorInfo.getHexString());

		mutedText.setBackgroundColor(colorMuted);
		ColorInfo mutedColorInfo = new ColorInfo(colorMuted);
		String mutedColorName;
		if (isChinese()) {
			mutedColorName = mutedColorInfo.getFullName();
		} else {
			mutedColorName = mutedColorInfo.getName();
		}
		mutedText.setText(this.getString(R.string.mutedColor) + ": "
				+ mutedColorName + "\n" + mutedColorInfo.getRgbString() + "#"
				+ mutedColorInfo.getHexString());
		mutedText.setTextColor(Color.parseColor("#FFE5D5"));

		vibrantText.setBackgroundColor(colorVibrant);
		ColorInfo vibrantColorInfo = new ColorInfo(colorVibrant);
		String vibrantColorName;
		if (isChinese()) {
			vibrantColorName = vibrantColorInfo.getFullName();
		} else {
			vibrantColorName = vibrantColorInfo.getName();
		}
		vibrantText.setText(this.getString(R.string.vibrantColor) + ": "
				+ vibrantColorName + "\n" + vibrantColorInfo.getRgbString()
				+ "#" + vibrantColorInfo.getHexString());
		vibrantText.setTextColor(Color.parseColor("#FFE5D5"));
		// Resized after show, as with the card dialog.
		sampleDialog.show();
		sampleDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
	}

	/**
	 * Fills the titles in the order the icons and listeners expect; a new entry needs a matching
	 * icon and switch case at the same index.
	 */
	public void initMenus() {
		menuTitles = new String[16];
		menuTitles[0] = this.getString(R.string.about);
		menuTitles[1] = this.getString(R.string.btn_know);
		menuTitles[2] = this.getString(R.string.allcolor);
		menuTitles[3] = this.getString(R.string.guess);
		menuTitles[4] = this.getString(R.string.btn_color_picker);
		menuTitles[5] = this.getString(R.string.rgbconvert);
		menuTitles[6] = this.getString(R.string.record);
		menuTitles[7] = this.getString(R.string.aberration);
		menuTitles[8] = this.getString(R.string.PANTONE);
		menuTitles[9] = this.getString(R.string.settings);
		menuTitles[10] = this.getString(R.string.rating);
		menuTitles[11] = this.getString(R.string.share);
		menuTitles[12] = this.getString(R.string.reward);
		menuTitles[13] = this.getString(R.string.manual);
		menuTitles[14] = this.getString(R.string.back);
		menuTitles[15] = this.getString(R.string.quit);
		
		// 工具栏
		toolbarTitles = new String[5];
		toolbarTitles[0] = this.getString(R.string.photo);
		toolbarTitles[1] = this.getString(R.string.album);
		toolbarTitles[2] = this.getString(R.string.mymenu);
		toolbarTitles[3] = this.getString(R.string.realtime);// 实时取色
		toolbarTitles[4] = this.getString(R.string.sensor);// 蓝牙传感器
		
		// 工具栏提示
		toolbarHints = new String[5];
		toolbarHints[0] = this.getString(R.string.photo1);
		toolbarHints[1] = this.getString(R.string.album1);
		toolbarHints[2] = this.getString(R.string.mymenu1);
		toolbarHints[3] = this.getString(R.string.realtime1);
		toolbarHints[4] = this.getString(R.string.sensor1);
	}
	
	/**
	 * Builds a multi-line text block: RGB, a six-digit hex code, then one line per enabled format
	 * flag. With mode 1 the hex comes from the given RGB; with any other mode it comes from
	 * ColorPickerView.currentColor, which can differ from red, green and blue.
	 */
	public static String buildColorText(Context context,
			int red, int green, int blue,
			int mode) {// mode=1:颜色代码取自传入的RGB；其他:取自ColorPickerView当前颜色
		findNearestColorIndex(red, green, blue);

		// The array starts out holding RGB despite its name. The LCH line converts it to Lab on
		// its own, so it must stay before lab is overwritten, or LCH would be computed from Lab
		// values treated as RGB.
		double[] lab = { 0, 0, 0 };
		lab[0] = red;
		lab[1] = green;
		lab[2] = blue;

		double[] lch = ColorConvert.labToLch(ColorConvert.rgbToLab(lab));
		lab = ColorConvert.rgbToLab(lab);

		int[] rgb = { 0, 0, 0 };
		rgb[0] = red;
		rgb[1] = green;
		rgb[2] = blue;

		int[] cmyk = ColorConvert.rgbToCmyk(rgb[0], rgb[1], rgb[2]);
		int[] yuv = ColorConvert.rgbToYuv(rgb[0], rgb[1], rgb[2]);
		int[] ycbcr = ColorConvert.rgbToYcbcr(rgb[0], rgb[1], rgb[2]);
		double[] hsv = ColorConvert.rgbToHsv(rgb[0], rgb[1], rgb[2]);
		double[] hsl = ColorConvert.rgbToHsl(rgb[0], rgb[1], rgb[2]);

		StringBuffer info = new StringBuffer();
		info.append("RGB:" + String.valueOf(red) + "," + String.valueOf(green)
				+ "," + String.valueOf(blue));
		info.append("\n");
		// Each channel becomes two lower-case hex digits, high nibble first. For example, red 171
		// gives (171 >> 4) & 0xf = 10 -> "a" and 171 & 0xf = 11 -> "b", so "ab"; values under 16
		// keep a leading "0".
		if(mode==1){
			info.append(context.getResources().getString(R.string.code)
					+ Integer.toHexString((red >> 4) & 0xf)
					+ Integer.toHexString(red & 0xf)
					+ Integer.toHexString((green >> 4) & 0xf)
					+ Integer.toHexString(green & 0xf)
					+ Integer.toHexString((blue >> 4) & 0xf)
					+ Integer.toHexString(blue & 0xf));
		}else{
			// Shifts 20, 16, 12, 8, 4 and 0 take the six nibbles of the low 24 bits, which is
			// RRGGBB with alpha dropped. For 0xFF3A7BC8 this gives "3a7bc8".
			info.append( "  "+context.getResources().getString(R.string.code)
					+ Integer.toHexString((ColorPickerView.currentColor >> 20) & 0xf)
					+ Integer.toHexString((ColorPickerView.currentColor >> 16) & 0xf)
					+ Integer.toHexString((ColorPickerView.currentColor >> 12) & 0xf)
					+ Integer.toHexString((ColorPickerView.currentColor >> 8) & 0xf)
					+ Integer.toHexString((ColorPickerView.currentColor >> 4) & 0xf)
					+ Integer.toHexString((ColorPickerView.currentColor ) & 0xf));
		}
		info.append("\n");
		// Each optional row is appended only when its flag is set, so the result has between two
		// and nine lines.
		if (formatFlags[0]) {
			info.append("LAB:" + String.format("%.1f", lab[0]) + ","
					+ String.format("%.1f", lab[1]) + " ,"
					+ String.format("%.1f", lab[2]));
			info.append("\n");
		}
		if (formatFlags[1]) {
			info.append("LCH:" + String.format("%.1f", lch[0]) + ","
					+ String.format("%.1f", lch[1]) + " ,"
					+ String.format("%.1f", lch[2]));
			info.append("\n");
		}
		if (formatFlags[2]) {
			info.append("YUV:" + String.valueOf(yuv[0]) + ","
					+ String.valueOf(yuv[1]) + ","
					+ String.valueOf(yuv[2]));
			info.append("\n");
		}
		if (formatFlags[3]) {
			info.append("YCbCr:" + String.valueOf(ycbcr[0]) + ","
					+ String.valueOf(ycbcr[1]) + ","
					+ String.valueOf(ycbcr[2]));
			info.append("\n");
		}
		if (formatFlags[4]) {
			info.append("CMYK:" + String.valueOf(cmyk[0]) + ","
					+ String.valueOf(cmyk[1]) + ","
					+ String.valueOf(cmyk[2]) + "," + String.valueOf(cmyk[3]));
			info.append("\n");
		}
		if (formatFlags[5]) {
			// Hue prints in degrees. Saturation and value are scaled by 100, so 0.425 prints as
			// "42.5%".
			info.append("HSV:" + String.format("%.1f°", hsv[0]) + ","
					+ String.format("%.1f", hsv[1] * 100.0) + "%,"
					+ String.format("%.1f", hsv[2] * 100.0) + "%");
			info.append("\n");
		}
		if (formatFlags[6]) {
			info.append("HSL:" + String.format("%.1f°", hsl[0]) + ","
					+ String.format("%.1f", hsl[1] * 100.0) + "%,"
					+ String.format("%.1f", hsl[2] * 100.0) + "%");
			info.append("\n");
		}
		return info.toString();
	}

	// 单行颜色信息，只含RGB和颜色代码
	public static String buildShortColorText(Context context, int red, int green,
			int blue,int mode) {// mode=1:颜色代码取自传入的RGB；其他:取自ColorPickerView当前颜色
		findNearestColorIndex(red, green, blue);

		double[] lab = { 0, 0, 0 };
		lab[0] = red;
		lab[1] = green;
		lab[2] = blue;

		// Unlike buildColorText, everything goes on one line, with no separator between the hex
		// code and the newline.
		StringBuffer info = new StringBuffer();
		info.append(" RGB:" + String.valueOf(red) + "," + String.valueOf(green)
				+ "," + String.valueOf(blue));
		info.append(" ");
		if(mode==1){
			info.append("  "+context.getResources().getString(R.string.code)
					+ Integer.toHexString((red >> 4) & 0xf)
					+ Integer.toHexString(red & 0xf)
					+ Integer.toHexString((green >> 4) & 0xf)
					+ Integer.toHexString(green & 0xf)
					+ Integer.toHexString((blue >> 4) & 0xf)
					+ Integer.toHexString(blue & 0xf));
		}else{
			info.append( "  "+context.getResources().getString(R.string.code)
					+ Integer.toHexString((ColorPickerView.currentColor >> 20) & 0xf)
					+ Integer.toHexString((ColorPickerView.currentColor >> 16) & 0xf)
					+ Integer.toHexString((ColorPickerView.currentColor >> 12) & 0xf)
					+ Integer.toHexString((ColorPickerView.currentColor >> 8) & 0xf)
					+ Integer.toHexString((ColorPickerView.currentColor >> 4) & 0xf)
					+ Integer.toHexString((ColorPickerView.currentColor ) & 0xf));
		}
		info.append("\n");
		return info.toString();
	}

	/**
	 * Passes the clicked view to Util.SavaImage.
	 */
	public void onClickGetImage(View view) {
		Util.SavaImage(this, view);
	}

	/**
	 * Saves the color currently in ColorPickerView.currentColor. Color.rgb makes it opaque
	 * whatever its alpha was, so 0x803A7BC8 is stored as 0xFF3A7BC8.
	 */
	public void onClickSave(View view) {
		selectedColor = android.graphics.Color.rgb(
				(ColorPickerView.currentColor >> 16) & 0xFF,
				(ColorPickerView.currentColor >> 8) & 0xFF,
				ColorPickerView.currentColor & 0xFF);
		// Ten slots in a ring: saveCount 12 writes slot 2 and the toast says 3, and the eleventh
		// save overwrites the first.
		int recIndex = saveCount % 10;
		Util.getInstance(this).saveRecord(selectedColor, recIndex);
		Toast.makeText(
				this,
				this.getString(R.string.savefist) + (recIndex + 1)
						+ this.getString(R.string.saveother), Toast.LENGTH_LONG)
				.show();
		// Incremented only after the save and the toast, so the toast names the slot just written.
		saveCount++;
	}

	@Override
	public void onDestroy() {
		if (menuDialog != null) {
			menuDialog.dismiss();
		}
		destroyed = true;
		if (database != null) {
			database.close();
		}
		if (sampleBitmap != null && !sampleBitmap.isRecycled()) {
			sampleBitmap.recycle();
			sampleBitmap = null;
		}
		System.gc();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			// The old sample is recycled before decoding; if decoding then fails, sampleBitmap
			// stays null and the layout is rebuilt without an image.
			if (sampleBitmap != null && !sampleBitmap.isRecycled()) {
				sampleBitmap.recycle();
				sampleBitmap = null;
			}
			// A content Uri, as from the gallery, is decoded in full and then passed to
			// colorPicker.prepareBitmap.
			Uri uri = data.getData();
			if (uri != null) {
				InputStream in = null;
				try {
					in = getContentResolver().openInputStream(uri);
					// decodeStream returns null for data it cannot decode.
					sampleBitmap = BitmapFactory.decodeStream(in);
					sampleBitmap = colorPicker
							.prepareBitmap(sampleBitmap);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Runs after the try whether or not it threw, since every Exception is caught
				// above.
				FileUtil.closeStream(in);
			} else {
				// Without a Uri, a camera capture with no output file puts a small Bitmap in the
				// "data" extra.
				Bundle bc = data.getExtras();
				if (bc != null) {
					sampleBitmap = bc.getParcelable("data");
				}
			}
			// Rebuilds the whole screen with the new bitmap. This rebinds every view field and
			// keeps the one poller.
			setupLayout(sampleBitmap);
		}
	}

	/**
	 * Splits a packed color into its three 8-bit channels and drops the alpha. For example,
	 * 0xFFFFC0CB gives 255, 192, 203.
	 */
	public static void setColorComponents(int currentColor) {
		componentRed = (currentColor >> 16) & 0xFF;
		componentGreen = (currentColor >> 8) & 0xFF;
		componentBlue = currentColor & 0xFF;
	}

	/**
	 * Returns the table key with the smallest sum of absolute channel differences, and records
	 * each key's distance in distances. Strict less-than keeps the lowest key on a tie, and an
	 * empty table returns 0.
	 */
	public static int findNearestColorIndex(int r, int g, int b) {
		int nearestId = 0;
		// Example: querying (250, 190, 200) against a table color of (255, 192, 203) scores 5 + 2
		// + 3 = 10.
		for (int n = 0; n < colorResIds.size(); n++) {
			setColorComponents(colorResIds.get(n));
			distances.put(n,
					Math.abs(r - componentRed) + Math.abs(g - componentGreen)
							+ Math.abs(b - componentBlue));
			// nearestId is never past n, so the distance it reads was written during this call.
			if (distances.get(n) < distances.get(nearestId)) {
				nearestId = n;
			}
		}
		return nearestId;
	}

	/**
	 * Pairs titles and icons by index into maps under "itemImage" and "itemText", which
	 * SimpleAdapter binds to R.id.item_image and R.id.item_text. img must be at least as long as
	 * title.
	 */
	private SimpleAdapter buildMenuAdapter(String[] title, int[] img) {
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (int n = 0; n < title.length; n++) {
			HashMap<String, Object> mymap = new HashMap<String, Object>();
			mymap.put("itemImage", img[n]);
			mymap.put("itemText", title[n]);
			data.add(mymap);
		}
		// 使用SimpleAdapter生成菜单项 参数说明 context data
		// 用以生成视图的数据来源，也就是menuItemList //menu_item 用以生成视图的模板 //key 数据中的键
		// //text,image 用以生成视图的控件
		return new SimpleAdapter(this, data, R.layout.item_menu, new String[] {
				"itemImage", "itemText" }, new int[] { R.id.item_image,
				R.id.item_text });
	}

	/**
	 * Adds one item so that the system has a menu to open, which in turn calls onMenuOpened.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("menu");
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Returning false stops the system menu from showing; the custom grid dialog is shown in its
	 * place.
	 */
	public boolean onMenuOpened(int featureId, Menu menu) {
		if (menuDialog == null) {
			menuDialog = new AlertDialog.Builder(this).setView(menuView).show();
		} else {
			menuDialog.show();
		}
		return false;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		int numId = item.getItemId();
		if (numId == menuItemId1) {
			showAboutDialog();
		}
		if (numId == menuItemId2) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Closes the about dialog.
	 */
	class AboutBackListener implements DialogInterface.OnClickListener{

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}

	/**
	 * Shows the app name and the version from Util in a dialog with a single back button.
	 */
	private void showAboutDialog() {
		String versionInfo = getString(R.string.verion_info)
				+ Util.getInstance(this).getVersionName();
		Builder aboutDialogBuilder = new AlertDialog.Builder(this);
		AlertDialog aboutDialog = aboutDialogBuilder.create();
		aboutDialog.setTitle(this.getString(R.string.about));
		aboutDialog.setMessage(this.getString(R.string.app_name) + "\n"
				+ versionInfo);
		aboutDialog.setButton(DialogInterface.BUTTON_POSITIVE, this
				.getResources().getString(R.string.back), new AboutBackListener());
		aboutDialog.show();
	}

	// 通过使用友盟的SDK进行网路用户分析
	public void onResume() {
		// The analytics agent's pause and resume calls are made alongside the activity's own.
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Runs on its own thread, polling the current picker's change flag with no sleep between
	 * checks.
	 */
	class ColorPollRunnable implements Runnable{

		@Override
		public void run() {
			while (!destroyed) {
				// The flag is cleared before the message is sent, so a change made while the
				// message waits raises the flag again and is seen on a later pass.
				if (colorPicker.isFlagChange()) {
					colorPicker.setFlagChange(false);
					handler.sendEmptyMessage(1);
				}
			}
		}
	}
	
	/**
	 * Maps grid positions 0 to 15 to the screens and actions in the same order as menuTitles.
	 */
	class MenuItemListener implements OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Position 14 only closes the menu, and position 15 shows the exit choices instead of
			// quitting right away.
			switch (position) {
			case menuItemId0:
				showAboutDialog();
				break;
			case menuItemId1:
				startActivity(new Intent(MainActivity.this, ColorResouseActivity.class));
				break;
			case menuItemId2:
				startActivity(new Intent(MainActivity.this, ShowColorActivity.class));
				break;
			case menuItemId3:
				startActivity(new Intent(MainActivity.this,
						GuessColorActivity.class));
				break;
			case menuItemId4:
				startActivity(new Intent(MainActivity.this, PaletteActivity.class));
				break;
				case menuItemId5:
				startActivity(new Intent(MainActivity.this, RgbtransferActivity.class));
				break;
			case menuItemId6:
				startActivity(new Intent(MainActivity.this, ViewRecord.class));
				break;
				case menuItemId7:
				startActivity(new Intent(MainActivity.this, AberrationActivity.class));
				break;
			case menuItemId8:
				startActivity(new Intent(MainActivity.this, PanetoneActivity.class));
				break;
			case menuItemId9:
				startActivity(new Intent(MainActivity.this, SettingsActivity.class));
				break;
			case menuItemId10:// 评分
				Util.getInstance(MainActivity.this).rateApp();
				break;
			case menuItemId11:// 分享
				String shareText = "时时乐器，好用的APP，推荐给大家使用！http://a.app.qq.com/o/simple.jsp?pkgname=com.dorvozo.imagecolorget";
				Util.getInstance(MainActivity.this).shareText(shareText);
				break;
			case menuItemId12:// 打赏
				Util.getInstance(MainActivity.this).donateWeiXin();
				break;
			case menuItemId13:
				startActivity(new Intent(MainActivity.this, GuideActivity.class));
				break;
			case menuItemId14:
				menuDialog.dismiss();
				break;
			case menuItemId15:
				showExitDialog();
				break;
			default:
				break;
			}
		}
		
	}
	
	/**
	 * Every tap first shows that cell's hint, then runs its action.
	 */
	class ToolbarItemListener implements OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Toast.makeText(MainActivity.this, toolbarHints[position],
					Toast.LENGTH_SHORT).show();
			// The camera and gallery start for a result with request codes 1 and 2;
			// onActivityResult does not tell them apart.
			switch (position) {
			case toolbarItemId0:
				requestType = 1;// 请求码,点按摄像
				try {
					Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					it.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
					// When no activity handles the intent, the exception is caught and logged, and
					// nothing else happens.
					startActivityForResult(it, 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case toolbarItemId1:
				requestType = 2;// 请求码，点按相册
				try {
					Intent intent = new Intent();
					/* 开启Pictures画面Type设定为image */
					intent.setType("image/*");
					/* 使用Intent.ACTION_GET_CONTENT这个Action */
					intent.setAction(Intent.ACTION_GET_CONTENT);
					/* 取得相片后返回本画面 */
					startActivityForResult(intent, 2);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
				break;
			case toolbarItemId2:
				requestType = 5;// 请求码，我的菜单
				menuDialog.show();
				break;
			case toolbarItemId3:
				requestType = 3;// 请求码，点按图像
				startActivity(new Intent(MainActivity.this, CameraActivity.class));
				break;
			case toolbarItemId4:
				requestType = 4;// 请求码，传感器
				startActivity(new Intent(MainActivity.this, BlesensorActivity.class));
				break;
			default:
				break;
			}
		}
		
	}
	
	/**
	 * Handles two messages on the main thread: 1 for a new picked color from the poller, and 2 for
	 * finished Pantone results.
	 */
	class UiHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Copies the current picker color into the picked fields; LoadPantoneRunnable and
				// showColorCardDialog later read them.
				pickedRed = (ColorPickerView.currentColor >> 16) & 0xFF;
				pickedGreen = (ColorPickerView.currentColor >> 8) & 0xFF;
				pickedBlue = ColorPickerView.currentColor & 0xFF;

				// The name row uses the nearest table entry. In Chinese, both names are shown,
				// separated by two spaces.
				int resId = findNearestColorIndex(pickedRed, pickedGreen, pickedBlue);
				StringBuffer colorNameText = new StringBuffer();
				if (isChinese()) {
					colorNameText.append(" " + chineseNames.get(resId) + "  "
							+ englishNames.get(resId));
				} else {
					colorNameText.append(" " + englishNames.get(resId));
				}
				colorNameView.setText(colorNameText.toString());

				colorSwatchView.setVisibility(View.VISIBLE);
				// The swatch shows the table color that was matched, which may differ from the
				// exact picked color.
				colorSwatchView.setBackgroundColor(colorResIds.get(resId));

				// Mode 2 makes the HEX row use ColorPickerView.currentColor. A new adapter is set
				// so the list reads the new infoList.
				infoList = buildColorInfoList(MainActivity.this, pickedRed,
						pickedGreen, pickedBlue, 2);
				listView.setAdapter(new InfoAdapter(MainActivity.this));
				break;
			case 2:
				// The loading dialog opened in CardClickListener is closed before the results
				// dialog appears.
				LoadingDialog.dismiss();
				showColorCardDialog();
				break;
			}
			
		}
	}
	
	/**
	 * Pressing the menu key while the grid dialog is open closes it, and returning false lets the
	 * key continue to default handling.
	 */
	class MenuKeyListener implements OnKeyListener{

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_MENU) {
				dialog.dismiss();
			}
			return false;
		}
	}
	/**
	 * Sets a new content view and rebinds every view field to it, so anything holding the old
	 * views is now detached. The menu dialog and both grids are rebuilt each time, and
	 * initColorTable rewrites the same 135 keys, so the tables do not grow.
	 */
	public void setupLayout(Bitmap bitmap) {

		setContentView(R.layout.activity_main);

		colorNameView = (TextView) findViewById(R.id.btnColor);
		colorSwatchView = (TextView) findViewById(R.id.tvColor);
		titleImage = (ImageView) findViewById(R.id.title_imv);
		cardButton = (Button) findViewById(R.id.cardBtn);
		cardButton.setOnClickListener(new CardClickListener());
		sampleButton = (Button) findViewById(R.id.SampleBtn);
		sampleButton.setOnClickListener(new SampleClickListener());
		// The bitmap goes to the newly inflated picker; a null bitmap leaves it without a sample
		// image.
		colorPicker = (ColorPickerView) findViewById(R.id.colorpicker);
		colorPicker.setBitmap(bitmap);
		listView = (ListView) findViewById(R.id.lv);
		initColorTable();
		// Only the first call starts the poller. It reads the colorPicker field, so it follows the
		// view set above, and spins until onDestroy sets destroyed.
		if (!polling) {
			polling = true;
			new Thread(new ColorPollRunnable()).start();
		}

		// 菜单控制
		menuView = View.inflate(this, R.layout.gridview_menu, null);
		// The menu grid lives in its own inflated view, not in the activity layout, so it is found
		// on menuView.
		menuDialog = new AlertDialog.Builder(this).create();
		menuDialog.setView(menuView);
		menuDialog.setOnKeyListener(new MenuKeyListener());// 主菜单点击MENU时，会消失
		// 主菜单列表
		menuGrid = (GridView) menuView.findViewById(R.id.gridview);
		menuGrid.setAdapter(buildMenuAdapter(menuTitles, menuIcons));
		menuGrid.setOnItemClickListener(new MenuItemListener());

		// 工具条
		toolbarGrid = (GridView) findViewById(R.id.GridView_toolbar);
		// Five columns hold all five toolbar cells in a single row.
		toolbarGrid.setNumColumns(5); // 设置每行列数
		toolbarGrid.setGravity(Gravity.CENTER);// 位置居中
		toolbarGrid.setVerticalSpacing(10); // 垂直间隔
		toolbarGrid.setHorizontalSpacing(10); // 水平间隔
		toolbarGrid.setAdapter(buildMenuAdapter(toolbarTitles, toolbarIcons));
		toolbarGrid.setOnItemClickListener(new ToolbarItemListener());
	}
	
	class SampleBackListener implements DialogInterface.OnClickListener{

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}

	/**
	 * Extracts the Palette swatches from the current sample, falling back to the bundled
	 * R.drawable.bg image when none has been loaded.
	 */
	class SampleClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			if (sampleBitmap == null) {
				sampleBitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.bg);
			}
			// Palette generates asynchronously and delivers onGenerated on the main thread, where
			// the dialog is built.
			Palette.from(sampleBitmap).generate(new PaletteListener());
		}
		
		class PaletteListener implements PaletteAsyncListener{
			@Override
			public void onGenerated(Palette palette) {
				// -1 is the fallback for each swatch Palette did not find.
				showSampleDialog(palette.getDarkMutedColor(-1),
						palette.getLightMutedColor(-1),
						palette.getDarkVibrantColor(-1),
						palette.getLightVibrantColor(-1),
						palette.getMutedColor(-1),
						palette.getVibrantColor(-1));
			}
		}
		
	}
	
	class CardBackListener implements DialogInterface.OnClickListener{

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}

	/**
	 * Shows the loading dialog on the UI thread, then starts the query on a worker thread; message
	 * 2 or the no-pick branch closes it again.
	 */
	class CardClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			LoadingDialog.show(MainActivity.this);
			loadPantoneColors();
		}
		
	}
	
	/**
	 * Looks up Pantone colors near the picked RGB off the main thread, since DatabaseService is
	 * opened and queried here.
	 */
	private class LoadPantoneRunnable implements Runnable{
		@Override
		public void run() {
			// A Looper is prepared on this worker thread so the toast in the else branch can be
			// created here and shown by Looper.loop(). The query branch quits it first, so that
			// loop() returns and the thread ends.
			Looper.prepare();
			// The first tap opens the DatabaseService; later taps reuse it and onDestroy closes it.
			if (database == null) {
				database = new DatabaseService(MainActivity.this);
			}
			// Queries only after message 1 has set the picked fields. Before that, it shows a hint
			// and queries nothing.
			if (pickedRed != -2) {
				// The result is stored before message 2 is sent, so the handler and
				// buildPantoneList see this list.
				pantoneColors = database.findNearestColors(new double[] {
						pickedRed, pickedGreen, pickedBlue });
				handler.sendEmptyMessage(2);
				Looper.myLooper().quit();
			} else {
				LoadingDialog.dismiss();
				Util.getInstance(MainActivity.this).showToast(
						MainActivity.this.getString(R.string.hint));
			}
			Looper.loop();
		}
	}
	
	/**
	 * Each call starts a new thread, so repeated taps can run queries at the same time.
	 */
	private void loadPantoneColors() {
		new Thread(new LoadPantoneRunnable()).start();
	}

	// 判断语言类型
	private boolean isChinese() {
		// Matches on the language code, so any locale with language "zh", whatever its region,
		// counts as Chinese.
		if (this.getResources().getConfiguration().locale.getLanguage()
				.endsWith("zh")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Fills keys 0 to 134 with a color resource value and its two display names. The keys must
	 * stay contiguous from 0, because findNearestColorIndex loops from 0 to size() - 1. Some names
	 * keep a trailing space, which appears as-is in the name row.
	 */
	public void initColorTable() {
		/* 颜色表：颜色值、中文名、英文名 */
		colorResIds.put(0, getResources().getColor(R.color.pink));
		chineseNames.put(0, "粉红色");
		englishNames.put(0, "pink");
		colorResIds.put(1, getResources().getColor(R.color.lightpink));
		chineseNames.put(1, "浅粉红色");
		englishNames.put(1, "light pink");
		colorResIds.put(2, getResources().getColor(R.color.white));
		chineseNames.put(2, "白色");
		englishNames.put(2, "white");
		colorResIds.put(3, getResources().getColor(R.color.peachpuff));
		chineseNames.put(3, "桃色");
		englishNames.put(3, "peachpuff");
		colorResIds.put(4, getResources().getColor(R.color.gold));
		chineseNames.put(4, "金色");
		englishNames.put(4, "gold");
		colorResIds.put(5, getResources().getColor(R.color.ivory));
		chineseNames.put(5, "象牙色");
		englishNames.put(5, "ivory");
		colorResIds.put(6, getResources().getColor(R.color.lightyellow));
		chineseNames.put(6, "浅黄色");
		englishNames.put(6, "light yellow");
		colorResIds.put(7, getResources().getColor(R.color.yellow));
		chineseNames.put(7, "黄色");
		englishNames.put(7, "yellow");

		colorResIds.put(8, getResources().getColor(R.color.snow));
		chineseNames.put(8, "雪白色");
		englishNames.put(8, "snow");
		colorResIds.put(9, getResources().getColor(R.color.floralwhite));
		chineseNames.put(9, "花白色");
		englishNames.put(9, "floral white");
		colorResIds.put(10, getResources().getColor(R.color.lemonchiffon));
		chineseNames.put(10, "柠檬绸色");
		englishNames.put(10, "lemon chiffon");
		colorResIds.put(11, getResources().getColor(R.color.cornsilk));
		chineseNames.put(11, "米绸色");
		englishNames.put(11, "corn silk");
		colorResIds.put(12, getResources().getColor(R.color.seaShell));
		chineseNames.put(12, "海贝色");
		englishNames.put(12, "sea Shell");
		colorResIds.put(13, getResources().getColor(R.color.lavenderblush));
		chineseNames.put(13, "浅紫红");
		englishNames.put(13, "lavenderblush");
		colorResIds.put(14, getResources().getColor(R.color.papayawhip));
		chineseNames.put(14, "番木色");
		englishNames.put(14, "papayawhip");
		colorResIds.put(15, getResources().getColor(R.color.mistyrose));
		chineseNames.put(15, "浅玫瑰色");
		englishNames.put(15, "misty rose");
		colorResIds.put(16, getResources().getColor(R.color.blanchedalmond));
		chineseNames.put(16, "白杏色");
		englishNames.put(16, "blanchedalmond");
		colorResIds.put(17, getResources().getColor(R.color.bisque));
		chineseNames.put(17, "桔黄色");
		englishNames.put(17, "bisque");
		colorResIds.put(18, getResources().getColor(R.color.moccasin));
		chineseNames.put(18, "鹿皮色");
		englishNames.put(18, "moccasin");
		colorResIds.put(19, getResources().getColor(R.color.navajowhite));
		chineseNames.put(19, "纳瓦白");
		englishNames.put(19, "navajo white");
		colorResIds.put(20, getResources().getColor(R.color.orange));
		chineseNames.put(20, "橙色");
		englishNames.put(20, "orange");
		colorResIds.put(21, getResources().getColor(R.color.lightsalmon));
		chineseNames.put(21, "浅肉色");
		englishNames.put(21, "light salmon");
		colorResIds.put(22, getResources().getColor(R.color.darkorange));
		chineseNames.put(22, "暗桔黄色");
		englishNames.put(22, "dark orange");
		colorResIds.put(23, getResources().getColor(R.color.coral));
		chineseNames.put(23, "珊瑚色");
		englishNames.put(23, "coral");
		colorResIds.put(24, getResources().getColor(R.color.hotpink));
		chineseNames.put(24, "热粉红色");
		englishNames.put(24, "hot pink");
		colorResIds.put(25, getResources().getColor(R.color.ghostwhite));
		chineseNames.put(25, "幽灵白");
		englishNames.put(25, "ghost white");
		colorResIds.put(26, getResources().getColor(R.color.mintcream));
		chineseNames.put(26, "薄荷色");
		englishNames.put(26, "mint cream");
		colorResIds.put(27, getResources().getColor(R.color.whitesmoke));
		chineseNames.put(27, "烟白色");
		englishNames.put(27, "white smoke");
		colorResIds.put(28, getResources().getColor(R.color.beige));
		chineseNames.put(28, "米色");
		englishNames.put(28, "beige");
		colorResIds.put(29, getResources().getColor(R.color.wheat));
		chineseNames.put(29, "浅黄色");
		englishNames.put(29, "wheat");
		colorResIds.put(30, getResources().getColor(R.color.sandybrown));
		chineseNames.put(30, "沙褐色");
		englishNames.put(30, "sandy brown");
		colorResIds.put(31, getResources().getColor(R.color.tomato));
		chineseNames.put(31, "西红柿色");
		englishNames.put(31, "tomato");
		colorResIds.put(32, getResources().getColor(R.color.orangered));
		chineseNames.put(32, "红橙色");
		englishNames.put(32, "orange red");
		colorResIds.put(33, getResources().getColor(R.color.deeppink));
		chineseNames.put(33, "深粉红色");
		englishNames.put(33, "deep pink");
		colorResIds.put(34, getResources().getColor(R.color.fuchsia));
		chineseNames.put(34, "紫红色");
		englishNames.put(34, "fuchsia");
		colorResIds.put(35, getResources().getColor(R.color.magenta));
		chineseNames.put(35, "红紫色");
		englishNames.put(35, "magenta");
		colorResIds.put(36, getResources().getColor(R.color.red));
		chineseNames.put(36, "红色");
		englishNames.put(36, "red");
		colorResIds.put(37, getResources().getColor(R.color.oldlace));
		chineseNames.put(37, "老花色");
		englishNames.put(37, "oldlace");
		colorResIds.put(38, getResources().getColor(R.color.lightgoldenrodyellow));
		chineseNames.put(38, "浅金黄色");
		englishNames.put(38, "light goldenrodyellow");
		colorResIds.put(39, getResources().getColor(R.color.linen));
		chineseNames.put(39, "亚麻色");
		englishNames.put(39, "linen");
		colorResIds.put(40, getResources().getColor(R.color.antiquewhite));
		chineseNames.put(40, "古董白");
		englishNames.put(40, "antique white");
		colorResIds.put(41, getResources().getColor(R.color.salmon));
		chineseNames.put(41, "鲜肉色");
		englishNames.put(41, "salmon");
		colorResIds.put(42, getResources().getColor(R.color.azure));
		chineseNames.put(42, "天蓝色");
		englishNames.put(42, "azure");
		colorResIds.put(43, getResources().getColor(R.color.palevioletred));
		chineseNames.put(43, "苍紫罗兰色");
		englishNames.put(43, "palevioletred");
		colorResIds.put(44, getResources().getColor(R.color.goldenrod));
		chineseNames.put(44, "金麒麟色");
		englishNames.put(44, "goldenrod");
		colorResIds.put(45, getResources().getColor(R.color.orchid));
		chineseNames.put(45, "淡紫色");
		englishNames.put(45, "orchid");
		colorResIds.put(46, getResources().getColor(R.color.thistle));
		chineseNames.put(46, "蓟色");
		englishNames.put(46, "thistle");
		colorResIds.put(47, getResources().getColor(R.color.lightgray));
		chineseNames.put(47, "浅灰色");
		englishNames.put(47, "light gray");
		colorResIds.put(48, getResources().getColor(R.color.tan));
		chineseNames.put(48, "茶色");
		englishNames.put(48, "tan");
		colorResIds.put(49, getResources().getColor(R.color.chocolate));
		chineseNames.put(49, "巧可力色");
		englishNames.put(49, "chocolate");
		colorResIds.put(50, getResources().getColor(R.color.peru));
		chineseNames.put(50, "秘鲁色");
		englishNames.put(50, "peru");
		colorResIds.put(51, getResources().getColor(R.color.indianred));
		chineseNames.put(51, "印第安红");
		englishNames.put(51, "indian red");
		colorResIds.put(52, getResources().getColor(R.color.mediumvioletred));
		chineseNames.put(52, "中紫罗兰色");
		englishNames.put(52, "medium violet red");
		colorResIds.put(53, getResources().getColor(R.color.silver));
		chineseNames.put(53, "银色");
		englishNames.put(53, "silver");

		colorResIds.put(54, getResources().getColor(R.color.darkkhaki));
		chineseNames.put(54, "暗黄褐色");
		englishNames.put(54, "dark khaki");
		colorResIds.put(55, getResources().getColor(R.color.rosybrown));
		chineseNames.put(55, "褐玫瑰红");
		englishNames.put(55, "rosybrown");
		colorResIds.put(56, getResources().getColor(R.color.mediumorchid));
		chineseNames.put(56, "中粉紫色");
		englishNames.put(56, "medium orchid");
		colorResIds.put(57, getResources().getColor(R.color.darkgoldenrod));
		chineseNames.put(57, "暗金黄色");
		englishNames.put(57, "dark goldenrod");
		colorResIds.put(58, getResources().getColor(R.color.firebrick));
		chineseNames.put(58, "火砖色");
		englishNames.put(58, "firebrick");
		colorResIds.put(59, getResources().getColor(R.color.powderblue));
		chineseNames.put(59, "粉蓝色");
		englishNames.put(59, "powderblue");
		colorResIds.put(60, getResources().getColor(R.color.lightsteelblue));
		chineseNames.put(60, "浅钢兰");
		englishNames.put(60, "light steelblue");
		colorResIds.put(61, getResources().getColor(R.color.paleturquoise));
		chineseNames.put(61, "苍宝石绿");
		englishNames.put(61, "paleturquoise");
		colorResIds.put(62, getResources().getColor(R.color.greenyellow));
		chineseNames.put(62, "绿黄色");
		englishNames.put(62, "green yellow");
		colorResIds.put(63, getResources().getColor(R.color.lightblue));
		chineseNames.put(63, "浅蓝色");
		englishNames.put(63, "light blue");
		colorResIds.put(64, getResources().getColor(R.color.darkgray));
		chineseNames.put(64, "深灰色");
		englishNames.put(64, "dark gray");
		colorResIds.put(65, getResources().getColor(R.color.sienna));
		chineseNames.put(65, "赭色");
		englishNames.put(65, "sienna");
		colorResIds.put(66, getResources().getColor(R.color.palegreen));
		chineseNames.put(66, "苍绿色");
		englishNames.put(66, "pale green");
		colorResIds.put(67, getResources().getColor(R.color.darkviolet));
		chineseNames.put(67, "暗紫罗兰色");
		englishNames.put(67, "dark violet");
		colorResIds.put(68, getResources().getColor(R.color.mediumpurple));
		chineseNames.put(68, "中紫色");
		englishNames.put(68, "medium purple");
		colorResIds.put(69, getResources().getColor(R.color.skyblue));
		chineseNames.put(69, "天空蓝");
		englishNames.put(69, "skyblue");
		colorResIds.put(70, getResources().getColor(R.color.gray));
		chineseNames.put(70, "灰色");
		englishNames.put(70, "gray");
		colorResIds.put(71, getResources().getColor(R.color.olive));
		chineseNames.put(71, "橄榄色");
		englishNames.put(71, "olive");
		colorResIds.put(72, getResources().getColor(R.color.purple));
		chineseNames.put(72, "紫色");
		englishNames.put(72, "purple");
		colorResIds.put(73, getResources().getColor(R.color.maroon));
		chineseNames.put(73, "粟色");
		englishNames.put(73, "maroon");
		colorResIds.put(74, getResources().getColor(R.color.aquamarine));
		chineseNames.put(74, "碧绿色");
		englishNames.put(74, "aquamarine");
		colorResIds.put(75, getResources().getColor(R.color.chartreuse));
		chineseNames.put(75, "黄绿色");
		englishNames.put(75, "chartreuse");
		colorResIds.put(76, getResources().getColor(R.color.lawngreen));
		chineseNames.put(76, "草绿色");
		englishNames.put(76, "lawn green");
		colorResIds.put(77, getResources().getColor(R.color.mediumslateblue));
		chineseNames.put(77, "中暗蓝");
		englishNames.put(77, "medium slateblue");
		colorResIds.put(78, getResources().getColor(R.color.darkcyan));
		chineseNames.put(78, "暗青色");
		englishNames.put(78, "dark cyan");
		colorResIds.put(79, getResources().getColor(R.color.teal));
		chineseNames.put(79, "水鸭色");
		englishNames.put(79, "teal");
		colorResIds.put(80, getResources().getColor(R.color.green));
		chineseNames.put(80, "绿色 ");
		englishNames.put(80, "green");
		colorResIds.put(81, getResources().getColor(R.color.blue));
		chineseNames.put(81, "蓝色");
		englishNames.put(81, "blue");
		colorResIds.put(82, getResources().getColor(R.color.mediumblue));
		chineseNames.put(82, "中兰色");
		englishNames.put(82, "medium blue");
		colorResIds.put(83, getResources().getColor(R.color.darkblue));
		chineseNames.put(83, "暗蓝色");
		englishNames.put(83, "dark blue");
		colorResIds.put(84, getResources().getColor(R.color.lightslategray));
		chineseNames.put(84, "浅蓝灰");
		englishNames.put(84, "light slategray");
		colorResIds.put(85, getResources().getColor(R.color.slategray));
		chineseNames.put(85, "灰石色");
		englishNames.put(85, "slategray");
		colorResIds.put(86, getResources().getColor(R.color.olivedrab));
		chineseNames.put(86, "深绿褐色");
		englishNames.put(86, "olivedrab");
		colorResIds.put(87, getResources().getColor(R.color.dimgray));
		chineseNames.put(87, "暗灰色");
		englishNames.put(87, "dimgray");
		colorResIds.put(88, getResources().getColor(R.color.mediumaquamarine));
		chineseNames.put(88, "中绿色");
		englishNames.put(88, "medium aquamarine");
		colorResIds.put(89, getResources().getColor(R.color.cornflowerblue));
		chineseNames.put(89, "菊兰色");
		englishNames.put(89, "cornflowerblue");
		colorResIds.put(90, getResources().getColor(R.color.cadetblue));
		chineseNames.put(90, "军兰色");
		englishNames.put(90, "cadetblue");
		colorResIds.put(91, getResources().getColor(R.color.darkolivegreen));
		chineseNames.put(91, "暗橄榄绿");
		englishNames.put(91, "dark olivegreen");
		colorResIds.put(92, getResources().getColor(R.color.indigo));
		chineseNames.put(92, "靛青色");
		englishNames.put(92, "indigo");
		colorResIds.put(93, getResources().getColor(R.color.mediumturquoise));
		chineseNames.put(93, "中绿宝石 ");
		englishNames.put(93, "medium turquoise");
		colorResIds.put(94, getResources().getColor(R.color.darkslateblue));
		chineseNames.put(94, "暗灰蓝色");
		englishNames.put(94, "dark slateblue");
		colorResIds.put(95, getResources().getColor(R.color.steelblue));
		chineseNames.put(95, "钢兰色");
		englishNames.put(95, "steelblue");
		colorResIds.put(96, getResources().getColor(R.color.royalblue));
		chineseNames.put(96, "皇家蓝");
		englishNames.put(96, "royalblue");
		colorResIds.put(97, getResources().getColor(R.color.turquoise));
		chineseNames.put(97, "青绿色");
		englishNames.put(97, "turquoise");
		colorResIds.put(98, getResources().getColor(R.color.mediumseagreen));
		chineseNames.put(98, "中海绿");
		englishNames.put(98, "medium seagreen");
		colorResIds.put(99, getResources().getColor(R.color.limegreen));
		chineseNames.put(99, "橙绿色");
		englishNames.put(99, "limegreen");
		colorResIds.put(100, getResources().getColor(R.color.midnightblue));
		chineseNames.put(100, "中灰兰色");
		englishNames.put(100, "midnightblue");

		colorResIds.put(101, getResources().getColor(R.color.aqua));
		chineseNames.put(101, "水绿色");
		englishNames.put(101, "aqua");
		colorResIds.put(102, getResources().getColor(R.color.cyan));
		chineseNames.put(102, "青色");
		englishNames.put(102, "cyan");
		colorResIds.put(103, getResources().getColor(R.color.springgreen));
		chineseNames.put(103, "春绿色");
		englishNames.put(103, "spring green");
		colorResIds.put(104, getResources().getColor(R.color.lime));
		chineseNames.put(104, "酸橙色");
		englishNames.put(104, "lime");
		colorResIds.put(105, getResources().getColor(R.color.mediumspringgreen));
		chineseNames.put(105, "中春绿色");
		englishNames.put(105, "medium spring green");
		colorResIds.put(106, getResources().getColor(R.color.darkturquoise));
		chineseNames.put(106, "暗宝石绿");
		englishNames.put(106, "dark turquoise");
		colorResIds.put(107, getResources().getColor(R.color.deepskyblue));
		chineseNames.put(107, "深天蓝色");
		englishNames.put(107, "deep skyblue");
		colorResIds.put(108, getResources().getColor(R.color.navy));
		chineseNames.put(108, "海军色 ");
		englishNames.put(108, "navy");
		colorResIds.put(109, getResources().getColor(R.color.black));
		chineseNames.put(109, "黑色");
		englishNames.put(109, "black");
		colorResIds.put(110, getResources().getColor(R.color.darkslategray));
		chineseNames.put(110, "暗瓦灰色");
		englishNames.put(110, "dark slategray");
		colorResIds.put(111, getResources().getColor(R.color.seagreen));
		chineseNames.put(111, "海绿色 ");
		englishNames.put(111, "sea green");
		colorResIds.put(112, getResources().getColor(R.color.forestgreen));
		chineseNames.put(112, "森林绿");
		englishNames.put(112, "forest green");
		colorResIds.put(113, getResources().getColor(R.color.lightseagreen));
		chineseNames.put(113, "浅海绿色");
		englishNames.put(113, "light seagreen");
		colorResIds.put(114, getResources().getColor(R.color.dodgerblue));
		chineseNames.put(114, "闪兰色");
		englishNames.put(114, "dodger blue");
		colorResIds.put(115, getResources().getColor(R.color.honeydew));
		chineseNames.put(115, "蜜色");
		englishNames.put(115, "honeydew");
		colorResIds.put(116, getResources().getColor(R.color.aliceblue));
		chineseNames.put(116, "艾利斯兰");
		englishNames.put(116, "alice blue");
		colorResIds.put(117, getResources().getColor(R.color.khaki));
		chineseNames.put(117, "黄褐色");
		englishNames.put(117, "khaki");
		colorResIds.put(118, getResources().getColor(R.color.lightcoral));
		chineseNames.put(118, "浅珊瑚色");
		englishNames.put(118, "light coral");
		colorResIds.put(119, getResources().getColor(R.color.palegoldenrod));
		chineseNames.put(119, "苍麒麟色");
		englishNames.put(119, "palegoldenrod");
		colorResIds.put(120, getResources().getColor(R.color.violet));
		chineseNames.put(120, "紫罗兰色");
		englishNames.put(120, "violet");
		colorResIds.put(121, getResources().getColor(R.color.darksalmon));
		chineseNames.put(121, "暗肉色");
		englishNames.put(121, "dark salmon");
		colorResIds.put(122, getResources().getColor(R.color.lightgreen));
		chineseNames.put(122, "浅绿色");
		englishNames.put(122, "light green");
		colorResIds.put(123, getResources().getColor(R.color.darkseagreen));
		chineseNames.put(123, "暗海绿色 ");
		englishNames.put(123, "dark seagreen");
		colorResIds.put(124, getResources().getColor(R.color.saddlebrown));
		chineseNames.put(124, "重褐色");
		englishNames.put(124, "saddlebrown");
		colorResIds.put(125, getResources().getColor(R.color.darkmagenta));
		chineseNames.put(125, "暗洋红");
		englishNames.put(125, "dark magenta");
		colorResIds.put(126, getResources().getColor(R.color.darkred));
		chineseNames.put(126, "暗红色");
		englishNames.put(126, "dark red");
		colorResIds.put(127, getResources().getColor(R.color.blueviolet));
		chineseNames.put(127, "紫罗兰蓝色");
		englishNames.put(127, "blue violet");
		colorResIds.put(128, getResources().getColor(R.color.lightskyblue));
		chineseNames.put(128, "浅天蓝色");
		englishNames.put(128, "light skyblue");
		colorResIds.put(129, getResources().getColor(R.color.lavender));
		chineseNames.put(129, "浅紫色");
		englishNames.put(129, "lavender");
		colorResIds.put(130, getResources().getColor(R.color.lightcyan));
		chineseNames.put(130, "浅青色");
		englishNames.put(130, "light cyan");
		colorResIds.put(131, getResources().getColor(R.color.burlywood));
		chineseNames.put(131, "实木色");
		englishNames.put(131, "burlywood");
		colorResIds.put(132, getResources().getColor(R.color.crimson));
		chineseNames.put(132, "暗深红色");
		englishNames.put(132, "crimson");
		colorResIds.put(133, getResources().getColor(R.color.plum));
		chineseNames.put(133, "洋李色");
		englishNames.put(133, "plum");
		colorResIds.put(134, getResources().getColor(R.color.gainsboro));
		chineseNames.put(134, "淡灰色");
		englishNames.put(134, "gainsboro");
	}

	/**
	 * Adds one to the stored launch count, wrapping back to 1 past 65533, so 65533 is saved as is
	 * and 65534 becomes 1.
	 */
	public void updateLaunchNum() {
		int launchNum = Util.getInstance(this).getLaunchNum() + 1;
		if (launchNum > 65533) {
			launchNum = 1;
		}
		Util.getInstance(this).setLaunchNum(launchNum);
	}

	/**
	 * The three exit dialog buttons: the positive one calls Util.donateWeiXin, the neutral one
	 * exits, and the negative one calls rateApp.
	 */
	class RewardListener implements DialogInterface.OnClickListener{

		@Override
		public void onClick(DialogInterface dialog, int which) {
			Util.getInstance(MainActivity.this).donateWeiXin();
		}		
	}
	
	class ExitListener implements DialogInterface.OnClickListener{

		@Override
		public void onClick(DialogInterface dialog, int which) {
			exitApp();
		}
		
	}
	
	class RateListener implements DialogInterface.OnClickListener{

		@Override
		public void onClick(DialogInterface dialog, int which) {
			Util.getInstance(MainActivity.this).rateApp();
		}
	
	}
	
	/**
	 * Builds a four-line message from string resources and offers the three choices above; nothing
	 * is closed unless the neutral button is pressed.
	 */
	public void showExitDialog() {
		StringBuffer message = new StringBuffer();
		message.append(getString(R.string.ClickToTip)).append("\n");
		message.append(getString(R.string.ClickRightCorner)).append("\n");
		message.append(getString(R.string.SelectQR)).append("\n");
		message.append(getString(R.string.InputTip));
		new Builder(this)
				.setTitle(getString(R.string.manyChoice))
				.setMessage(message.toString())
				.setPositiveButton(getString(R.string.Reward),
						new RewardListener())
				.setNeutralButton(getString(R.string.quit), new ExitListener())
				.setNegativeButton(getString(R.string.giveScore),
						new RateListener()).show();
	}

	/**
	 * The back key opens the exit dialog instead of finishing. Other keys get the default
	 * handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showExitDialog();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}

	/**
	 * Sends a broadcast with the "com.dorvozo.exit_app" action for any receiver registered for it,
	 * then finishes this activity.
	 */
	protected void exitApp() {
		Intent broadIntent = new Intent();
		broadIntent.setAction("com.dorvozo.exit_app");
		sendBroadcast(broadIntent);
		super.finish();
	}
	
	/**
	 * Row view cache for InfoAdapter, stored in each row's tag.
	 */
	static class ListViewHolder{
		public ImageView imageView;
		public TextView titleView;
		public TextView infoView;
	}
	
	/**
	 * Serves infoList rows, whose maps need "img" as an Integer drawable id and "title" and "info"
	 * as Strings, as built by buildColorInfoList.
	 */
	public class InfoAdapter extends BaseAdapter{
		private LayoutInflater inflater=null;
		public InfoAdapter(Context context){
			inflater=LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Reads the field on each call, so the handler swaps infoList and sets a new adapter
			// together.
			return infoList.size();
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
			ListViewHolder holder=null;
			if (convertView==null) {
				holder=new ListViewHolder();
				convertView=inflater.inflate(R.layout.list_itemonecol, null);
				holder.imageView=(ImageView) convertView.findViewById(R.id.img);
				holder.titleView=(TextView) convertView.findViewById(R.id.tv);
				holder.infoView=(TextView) convertView.findViewById(R.id.info);
				convertView.setTag(holder);
			}else {
				holder=(ListViewHolder) convertView.getTag();
			}
			// Every value is written on each call, so a recycled row never keeps text from its
			// earlier position.
			holder.imageView.setBackgroundResource((Integer)(infoList.get(position).get("img")));
			holder.titleView.setText((String)infoList.get(position).get("title"));
			holder.titleView.setTextColor(Color.rgb(0, 117, 204));
			holder.infoView.setText((String)infoList.get(position).get("info"));
			holder.infoView.setTextColor(Color.rgb(0, 117, 204));
			return convertView;
		}		
	}

	/**
	 * Builds the rows InfoAdapter shows: RGB and HEX are always present, and each set flag in
	 * formatFlags adds one more row, for two to nine in all. The mode rule for the hex digits is
	 * the same as in buildColorText, here without the code label.
	 */
	public List<Map<String, Object>> buildColorInfoList(Context context, int red,
			int green, int blue, int mode) {// mode=1:颜色代码取自传入的RGB；其他:取自ColorPickerView当前颜色
		// This local list shadows the infoList field; the caller stores the result in the field.
		List<Map<String, Object>> infoList = new ArrayList<Map<String, Object>>();

		double[] lab = { 0, 0, 0 };
		lab[0] = red;
		lab[1] = green;
		lab[2] = blue;

		// As in buildColorText, LCH is converted from the RGB values before lab is overwritten
		// with Lab.
		double[] lch = ColorConvert.labToLch(ColorConvert.rgbToLab(lab));
		lab = ColorConvert.rgbToLab(lab);

		int[] rgb = { 0, 0, 0 };
		rgb[0] = red;
		rgb[1] = green;
		rgb[2] = blue;

		int[] cmyk = ColorConvert.rgbToCmyk(rgb[0], rgb[1], rgb[2]);
		int[] yuv = ColorConvert.rgbToYuv(rgb[0], rgb[1], rgb[2]);
		int[] ycbcr = ColorConvert.rgbToYcbcr(rgb[0], rgb[1], rgb[2]);
		double[] hsv = ColorConvert.rgbToHsv(rgb[0], rgb[1], rgb[2]);
		double[] hsl = ColorConvert.rgbToHsl(rgb[0], rgb[1], rgb[2]);

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("img", android.R.drawable.radiobutton_on_background);
		map.put("title", "RGB:");
		map.put("info",String.valueOf(red)+","+String.valueOf(green)+","+String.valueOf(blue));
		infoList.add(map);

		map = new HashMap<String, Object>();
		map.put("img", android.R.drawable.radiobutton_on_background);
		map.put("title", "HEX:#");
		StringBuffer hexColorText = new StringBuffer();
		// The hex digits omit "#", since the row title already ends with it.
		if (mode == 1) {// 取色
			hexColorText.append(Integer.toHexString((red >> 4) & 0xf)
					+ Integer.toHexString(red & 0xf)
					+ Integer.toHexString((green >> 4) & 0xf)
					+ Integer.toHexString(green & 0xf)
					+ Integer.toHexString((blue >> 4) & 0xf)
					+ Integer.toHexString(blue & 0xf));
		} else {// 色环选色
			hexColorText.append(Integer.toHexString((ColorPickerView.currentColor >> 20) & 0xf)
					+ Integer.toHexString((ColorPickerView.currentColor >> 16) & 0xf)
					+ Integer.toHexString((ColorPickerView.currentColor >> 12) & 0xf)
					+ Integer.toHexString((ColorPickerView.currentColor >> 8) & 0xf)
					+ Integer.toHexString((ColorPickerView.currentColor >> 4) & 0xf)
					+ Integer.toHexString((ColorPickerView.currentColor ) & 0xf));
		}
		map.put("info", hexColorText.toString());
		infoList.add(map);

		// Optional rows are added in flag order, so LAB always comes before LCH and so on when
		// both are set.
		if (formatFlags[0]) {
			map = new HashMap<String, Object>();
			map.put("img", android.R.drawable.radiobutton_on_background);
			map.put("title", "LAB:");
			map.put("info", String.format("%.1f", lab[0]) + ","
					+ String.format("%.1f", lab[1]) + ","
					+ String.format("%.1f", lab[2]));
			infoList.add(map);
		}
		if (formatFlags[1]) {
			map = new HashMap<String, Object>();
			map.put("img", android.R.drawable.radiobutton_on_background);
			map.put("title", "LCH:");
			map.put("info", String.format("%.1f", lch[0]) + ","
					+ String.format("%.1f", lch[1]) + ","
					+ String.format("%.1f", lch[2]));
			infoList.add(map);
		}
		if (formatFlags[2]) {
			map = new HashMap<String, Object>();
			map.put("img", android.R.drawable.radiobutton_on_background);
			map.put("title", "YUV:");
			map.put("info",
					String.valueOf(yuv[0]) + "," + String.valueOf(yuv[1]) + ","
							+ String.valueOf(yuv[2]));
			infoList.add(map);
		}
		if (formatFlags[3]) {
			map = new HashMap<String, Object>();
			map.put("img", android.R.drawable.radiobutton_on_background);
			map.put("title", "YCbCr:");
			map.put("info",
					String.valueOf(ycbcr[0]) + "," + String.valueOf(ycbcr[1])
							+ "," + String.valueOf(ycbcr[2]));
			infoList.add(map);
		}
		if (formatFlags[4]) {
			map = new HashMap<String, Object>();
			map.put("img", android.R.drawable.radiobutton_on_background);
			map.put("title", "CMYK:");
			map.put("info", String.valueOf(cmyk[0]) + ","
					+ String.valueOf(cmyk[1]) + ","
					+ String.valueOf(cmyk[2]) + "," + String.valueOf(cmyk[3]));
			infoList.add(map);
		}
		if (formatFlags[5]) {
			map = new HashMap<String, Object>();
			map.put("img", android.R.drawable.radiobutton_on_background);
			map.put("title", "HSV:");
			map.put("info", String.format("%.1f°", hsv[0]) + ","
					+ String.format("%.1f", hsv[1] * 100.0) + "%,"
					+ String.format("%.1f", hsv[2] * 100.0) + "%");
			infoList.add(map);
		}
		if (formatFlags[6]) {
			map = new HashMap<String, Object>();
			map.put("img", android.R.drawable.radiobutton_on_background);
			map.put("title", "HSL:");
			map.put("info", String.format("%.1f°", hsl[0]) + ","
					+ String.format("%.1f", hsl[1] * 100.0) + "%,"
					+ String.format("%.1f", hsl[2] * 100.0) + "%");
			infoList.add(map);
		}
		return infoList;
	} 
	
	/**
	 * Turns each PantoneColor into a CardAdapter row, keeping the order the database returned. The
	 * title joins the name, hex value and distance to two decimals; "color" repeats the hex with
	 * "#" for parseColor; "info" is the name Util gives for the fandeck id.
	 */
	private List<Map<String, Object>> buildPantoneList() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int index = 0; index < pantoneColors.size(); index++) {
			Map<String, Object> map = new HashMap<String, Object>();
			StringBuffer pantoneInfo = new StringBuffer();
			// For example, a distance of 3.14159 is shown as "3.14".
			pantoneInfo
			.append(pantoneColors.get(index).getName())
			.append(" #" + pantoneColors.get(index).getHexValue())
			.append(" " + this.getString(R.string.deltaE))
			.append(
					String.format("%.2f", pantoneColors
							.get(index).getDistance()));
			map.put("title", pantoneInfo.toString());
			map.put("img", android.R.drawable.radiobutton_on_background);
			map.put("color", "#" + pantoneColors.get(index).getHexValue());
			map.put("info", Util.getInstance(this).getColorName(pantoneColors.get(index).getFandeckId()));
			list.add(map);
		}
		return list;
	}
}
