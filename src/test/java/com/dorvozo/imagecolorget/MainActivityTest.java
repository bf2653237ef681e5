/*
 * Exercises MainActivity end to end on Robolectric with native graphics, so bitmaps hold real
 * pixel values and a touched point yields a real colour. Each test starts from a fresh install
 * with one MainActivity. Every activity built through start() is kept in controllers and destroyed
 * in tearDown. pick() sends a touch into the colour picker and waits for the name, which is set
 * after the touch is dispatched. infoRows(), clickItem() and button() read the info list, drive
 * the toolbar and menu grids, and reach the row of action buttons. The tests check naming, saving,
 * screenshots, dialogs, the menu's targets and the nearest-colour table.
 */
package com.dorvozo.imagecolorget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvozo.imagecolorget.util.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** MainActivity: pick, load, card hint, sample, save, screenshot, menu, exit, settings. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
	/**
	 * Holds every controller created by start(), including a MainActivity rebuilt within a test,
	 * so tearDown can destroy them all.
	 */
	private final List<ActivityController<?>> controllers = new ArrayList<>();
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		TestSupport.freshInstall();
		main = start(MainActivity.class);
	}

	@After
	public void tearDown() {
		for (ActivityController<?> controller : controllers) {
			controller.destroy();
		}
	}

	/**
	 * setup() takes the activity through create, start, resume and visible. The controller is
	 * recorded so tearDown can destroy the activity.
	 */
	private <T extends Activity> T start(Class<T> type) {
		ActivityController<T> controller = Robolectric.buildActivity(type).setup();
		controllers.add(controller);
		return controller.get();
	}

	/** Touches the picture at a point given as fractions of its drawn 4:3 rectangle and waits for the name. */
	private void pick(float fx, float fy, String name) throws Exception {
		View picker = main.findViewById(R.id.colorpicker);
		// The helper assumes the picture is fitted into the view at 4:3 from the top-left corner,
		// so it scales the fraction by the smaller of width/4 and height/3. Example: for a
		// 1080×1200 view, scale is min(270, 400) = 270, and (0.5, 0.5) lands at (540, 405).
		float scale = Math.min(picker.getWidth() / 4f, picker.getHeight() / 3f);
		long now = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fx * 4 * scale, fy * 3 * scale, 0);
		// Only ACTION_DOWN is sent, and that alone must make the picker sample the colour.
		picker.dispatchTouchEvent(down);
		TextView nameView = main.findViewById(R.id.btnColor);
		// The name is not set during dispatch, so the test idles until it matches. If the wait
		// gives up, the assertEquals after it reports the text actually shown.
		TestSupport.idleUntil(() -> nameView.getText().toString().equals(name));
		assertEquals(name, nameView.getText().toString());
	}

	private Map<String, String> infoRows() {
		ListView list = main.findViewById(R.id.lv);
		// LinkedHashMap keeps the adapter's row order, which the keySet assertions compare as a
		// string.
		Map<String, String> rows = new LinkedHashMap<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A null convertView makes the adapter build every row, including rows that would be
			// off screen, so all rows are read whatever the list's height.
			View row = list.getAdapter().getView(i, null, list);
			rows.put(((TextView) row.findViewById(R.id.tv)).getText().toString(),
					((TextView) row.findViewById(R.id.info)).getText().toString());
		}
		return rows;
	}

	private static void clickItem(GridView grid, int position) {
		// The clicked view is built fresh from the adapter, and the position doubles as the id.
		// idle() then runs whatever the click posted.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		TestSupport.idle();
	}

	private GridView toolbar() {
		return main.findViewById(R.id.GridView_toolbar);
	}

	private View button(int index) {
		// Action buttons are addressed by position among cardBtn's siblings. As the tests use
		// them, index 2 takes a screenshot and index 3 saves the picked colour.
		return ((ViewGroup) main.findViewById(R.id.cardBtn).getParent()).getChildAt(index);
	}

	@Test
	public void touchOnTheRedRectangleNamesRedWithSwatchAndInfoRows() throws Exception {
		// The centre of the picture shown after a fresh install is red. The expected name carries
		// a leading space.
		pick(0.5f, 0.5f, " red");
		TextView swatch = main.findViewById(R.id.tvColor);
		assertEquals(View.VISIBLE, swatch.getVisibility());
		assertEquals(Color.RED, ((ColorDrawable) swatch.getBackground()).getColor());
		Map<String, String> rows = infoRows();
		// All nine rows appear, in this fixed order, when no setting hides any. The settings test
		// below removes LAB and HSL.
		assertEquals("[RGB:, HEX:#, LAB:, LCH:, YUV:, YCbCr:, CMYK:, HSV:, HSL:]", rows.keySet().toString());
		assertEquals("255,0,0", rows.get("RGB:"));
		assertEquals("ff0000", rows.get("HEX:#"));
		// Lab is rounded to one decimal, matching RulesTest's 54.290, 80.812 and 69.886 for pure
		// red.
		assertEquals("54.3,80.8,69.9", rows.get("LAB:"));
		assertEquals("0,100,100,0", rows.get("CMYK:"));
		// Pure red is shown with hue 360.0° rather than 0, and with saturation and value as
		// percentages.
		assertEquals("360.0°,100.0%,100.0%", rows.get("HSV:"));
		// The picture and the list share the screen, so at least three rows show below the picture.
		ListView list = main.findViewById(R.id.lv);
		// Measuring and laying out at the list's current size makes getChildCount reflect how many
		// rows actually fit.
		list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
		assertTrue(list.getChildCount() + " rows show", list.getChildCount() >= 3);
	}

	@Test
	@Config(qualifiers = "zh")
	public void chineseLocaleShowsChineseAndEnglishName() throws Exception {
		// Under zh, the name shows the Chinese name, two spaces, then the English one.
		pick(0.5f, 0.5f, " 红色  red");
	}

	@Test
	public void albumResultReplacesThePictureAndPickingReadsIt() throws Exception {
		// A 40×30 bitmap keeps the 4:3 shape pick() assumes, so its fractions still map onto the
		// loaded picture.
		Bitmap green = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		green.eraseColor(Color.rgb(0, 128, 0));
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		green.compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri uri = Uri.parse("content://media/external/images/media/7");
		// The shadow content resolver serves these PNG bytes for the Uri that the result carries.
		shadowOf(main.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));

		// Toolbar item 1 is the album pick, which must start an ACTION_GET_CONTENT request.
		clickItem(toolbar(), 1);
		Intent request = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
		// The poller threads are recorded before the result is delivered, so the check after the
		// pick can tell whether reloading started a new one.
		Set<Thread> pollers = TestSupport.threadsIn("MainActivity$ColorPollRunnable");
		shadowOf(main).receiveResult(request, Activity.RESULT_OK, new Intent().setData(uri));
		TestSupport.idle();
		pick(0.5f, 0.5f, " green");
		// the rebuilt screen is served by the poller that was already running
		assertTrue(pollers.containsAll(TestSupport.threadsIn("MainActivity$ColorPollRunnable")));
		assertEquals("0,128,0", infoRows().get("RGB:"));
	}

	@Test
	public void cardButtonShowsTheHintBeforeAnyPickAndTheMatchesAfterOne() throws Exception {
		// Before any pick there is no colour to look up, so the card button only toasts the hint.
		main.findViewById(R.id.cardBtn).performClick();
		String hint = main.getString(R.string.hint);
		TestSupport.idleUntil(() -> hint.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(hint, ShadowToast.getTextOfLatestToast());

		pick(0.5f, 0.5f, " red");
		// Snapshot of the lookup threads before the click, so newThreadsEnd judges only the ones
		// this click starts.
		Set<Thread> before = TestSupport.threadsIn("MainActivity$LoadPantoneRunnable");
		main.findViewById(R.id.cardBtn).performClick();
		TestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// the lookup's worker thread ends once it has posted the result
		assertTrue(TestSupport.newThreadsEnd("MainActivity$LoadPantoneRunnable", before));
	}

	@Test
	public void sampleButtonShowsSixNamedPaletteSwatches() throws Exception {
		main.findViewById(R.id.SampleBtn).performClick();
		TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		int[] ids = { R.id.mTextview1, R.id.mTextview2, R.id.mTextview3, R.id.mTextview4, R.id.mTextview5 };
		for (int id : ids) {
			String text = ((TextView) dialog.findViewById(id)).getText().toString();
			// Each of the first five swatches reads its label, spaces and "white", then the RGB
			// triple and hex on a second line. (?s) lets .+ span a label that contains a newline.
			assertTrue(text, text.matches("(?s).+: +white\n\\(255,255,255\\)#ffffff"));
		}
		TextView vibrant = dialog.findViewById(R.id.mTextview6);
		// The vibrant swatch is (0,0,248), a blue that is not pure blue, and its background shows
		// the same colour.
		assertEquals(main.getString(R.string.vibrantColor) + ":  blue\n(0,0,248)#0000f8", vibrant.getText().toString());
		assertEquals(Color.rgb(0, 0, 248), ((ColorDrawable) vibrant.getBackground()).getColor());
		// The Muted swatch is a middle one: light text, as on the dark swatches.
		assertEquals(Color.parseColor("#FFE5D5"), ((TextView) dialog.findViewById(R.id.mTextview5)).getCurrentTextColor());
	}

	@Test
	public void saveFillsARingOfTenSlots() throws Exception {
		pick(0.5f, 0.5f, " red");
		// The toast numbers slots from 1, so the first save says 1 and stores its colour at record
		// 0.
		button(3).performClick();
		assertEquals(main.getString(R.string.savefist) + 1 + main.getString(R.string.saveother),
				ShadowToast.getTextOfLatestToast());
		Util util = Util.getInstance(main);
		assertEquals(Color.RED, util.getRecord(0));
		// Nine more saves fill slots 2 to 10, all with red.
		for (int i = 0; i < 9; i++) {
			button(3).performClick();
		}
		// The point (0.05, 0.05), near the picture's top-left corner, is blue.
		pick(0.05f, 0.05f, " blue");
		// An eleventh save wraps round to slot 1: the toast says 1 again, blue overwrites record
		// 0, and record 1 keeps red.
		button(3).performClick();
		assertEquals(main.getString(R.string.savefist) + 1 + main.getString(R.string.saveother),
				ShadowToast.getTextOfLatestToast());
		assertEquals(Color.BLUE, util.getRecord(0));
		assertEquals(Color.RED, util.getRecord(1));
	}

	@Test
	public void screenshotWritesAJpegUnderDcimCamera() throws Exception {
		File dcim = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM);
		// DCIM is created first, and the screenshot is expected in its Camera subfolder.
		dcim.mkdirs();
		button(2).performClick();
		assertEquals(main.getString(R.string.saveScrn), ShadowToast.getTextOfLatestToast());
		File[] shots = new File(dcim, "Camera").listFiles();
		assertEquals(1, shots.length);
		assertTrue(shots[0].getName().endsWith(".jpg"));
		try (FileInputStream in = new FileInputStream(shots[0])) {
			// 0xFF 0xD8 is the JPEG start-of-image marker, so the file must hold JPEG data and not
			// just carry a .jpg name.
			assertEquals(0xFF, in.read());
			assertEquals(0xD8, in.read());
		}
	}

	@Test
	public void menuGridOpensEveryScreenAndDialog() throws Exception {
		// Toolbar item 2 opens menuDialog, whose grid has 16 entries.
		clickItem(toolbar(), 2);
		assertTrue(main.menuDialog.isShowing());
		GridView menu = main.menuDialog.findViewById(R.id.gridview);
		assertEquals(16, menu.getAdapter().getCount());
		// Indexed by menu position. null marks an entry that opens no screen; those are checked
		// one by one below. Positions past 13 are not screens, so the loop stops there.
		Class<?>[] screens = { null, ColorResouseActivity.class, ShowColorActivity.class, GuessColorActivity.class,
				PaletteActivity.class, RgbtransferActivity.class, ViewRecord.class, AberrationActivity.class,
				PanetoneActivity.class, SettingsActivity.class, null, null, null, GuideActivity.class };
		for (int position = 1; position < screens.length; position++) {
			if (screens[position] != null) {
				clickItem(menu, position);
				assertEquals(screens[position].getName(),
						shadowOf(main).getNextStartedActivity().getComponent().getClassName());
			}
		}

		// Position 0 shows an alert whose message ends with the version "1.0".
		clickItem(menu, 0);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().endsWith("1.0"));

		// Position 10 opens the store details page for the package id with an ACTION_VIEW intent.
		clickItem(menu, 10);
		Intent rate = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=com.shishile.ssl", rate.getDataString());
		// With checkActivities(true), the shadow starts an intent only if some activity resolves
		// it. Nothing handles the store link here, so the app falls back to a toast. The flag is
		// then reset.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		clickItem(menu, 10);
		assertEquals("您的手机没有安装Android应用市场", ShadowToast.getTextOfLatestToast());
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

		// Position 11 shares text through a chooser that wraps an ACTION_SEND intent.
		clickItem(menu, 11);
		Intent share = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		Intent text = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, text.getAction());
		assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).startsWith("时时乐器"));

		// Position 14 closes the menu dialog. Position 15 opens the same exit dialog that the back
		// key opens.
		clickItem(menu, 14);
		assertFalse(main.menuDialog.isShowing());
		clickItem(menu, 15);
		assertEquals(main.getString(R.string.manyChoice),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void rewardSavesTheQrPictureAndOpensWeChatOnlyWhenInstalled() {
		clickItem(toolbar(), 2);
		GridView menu = main.menuDialog.findViewById(R.id.gridview);
		// Position 12 with no such app installed: a toast, and a non-empty PNG written under
		// external storage.
		clickItem(menu, 12);
		assertEquals(main.getString(R.string.weixinNotInstalled), ShadowToast.getTextOfLatestToast());
		assertTrue(new File(Environment.getExternalStorageDirectory(), "AndroidDonate/my_weixin.png").length() > 0);

		// Registering the package, its activity and a MAIN/LAUNCHER filter makes a launch intent
		// resolvable, so the second click starts that component instead of toasting.
		ComponentName weChat = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
		PackageInfo info = new PackageInfo();
		info.packageName = weChat.getPackageName();
		shadowOf(main.getPackageManager()).installPackage(info);
		shadowOf(main.getPackageManager()).addActivityIfNotPresent(weChat);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(main.getPackageManager()).addIntentFilterForActivity(weChat, launcher);
		clickItem(menu, 12);
		assertEquals(weChat, shadowOf(main).getNextStartedActivity().getComponent());
	}

	@Test
	public void quitInTheBackDialogClosesEveryScreen() throws Exception {
		// A second screen is open beside main, so quitting must close it as well as main.
		ContactActivity contact = start(ContactActivity.class);
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		TestSupport.idle();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.manyChoice), shadowOf(exit).getTitle().toString());
		// The neutral button is the quit choice.
		exit.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		TestSupport.idle();
		assertTrue(main.isFinishing());
		assertTrue(contact.isFinishing());
	}

	@Test
	public void settingsSavedFlagsLeaveTheirRowsOutOfTheInfoList() throws Exception {
		SettingsActivity settings = start(SettingsActivity.class);
		// Each click toggles a checkbox, so after these two the LAB and HSL rows are switched off;
		// buttonSave stores the flags.
		settings.findViewById(R.id.checkBoxLAB).performClick();
		settings.findViewById(R.id.checkBoxHSL).performClick();
		settings.findViewById(R.id.buttonSave).performClick();
		assertEquals(main.getString(R.string.saveHint), ShadowToast.getTextOfLatestToast());
		// A newly built MainActivity reads the saved flags. The first one stays in controllers for
		// tearDown.
		main = start(MainActivity.class);
		pick(0.5f, 0.5f, " red");
		assertEquals("[RGB:, HEX:#, LCH:, YUV:, YCbCr:, CMYK:, HSV:]", infoRows().keySet().toString());
	}

	@Test
	public void nearestColourTiesKeepTheLowerIndex() {
		// The results are indexes into MainActivity's colour table. When two entries are equally
		// near the input, the lower index is returned.
		assertEquals(36, MainActivity.findNearestColorIndex(255, 0, 0));
		assertEquals(1, MainActivity.findNearestColorIndex(255, 182, 193));
		assertEquals(34, MainActivity.findNearestColorIndex(255, 0, 255));
		assertEquals(0, MainActivity.findNearestColorIndex(255, 182, 203));
		assertEquals(75, MainActivity.findNearestColorIndex(124, 255, 0));
	}
}
