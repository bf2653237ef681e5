/*
 * Opens each secondary screen the way the app does, through an explicit Intent with at most one
 * int extra. A MainActivity started by TestSupport.startMain runs alongside and is destroyed after
 * each test. Helpers find views by id, and find buttons by their visible text through a
 * depth-first walk of the window's view tree. Others read swatch colours from ColorDrawable
 * backgrounds and raw resources as whole strings. The tests drive each screen through clicks, seek
 * bars, spinners and fake camera frames, then check the resulting text, colours, dialogs and
 * started activities.
 */
package com.dorvozo.imagecolorget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Locale;
import java.util.Scanner;

/** The secondary screens, opened as the app opens them. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	/**
	 * The main screen kept alive during each test. Only it is destroyed in tearDown; screens built
	 * by open() are left as they are.
	 */
	private ActivityController<MainActivity> main;

	@Before
	public void setUp() throws Exception {
		TestSupport.freshInstall();
		main = TestSupport.startMain();
	}

	@After
	public void tearDown() {
		main.destroy();
	}

	/**
	 * A null key builds the Intent with no extra, and value is then ignored.
	 */
	private static <T extends Activity> T open(Class<T> type, String key, int value) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
		if (key != null) {
			intent.putExtra(key, value);
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static <T extends View> T view(Activity activity, int id) {
		return activity.findViewById(id);
	}

	/**
	 * Searches depth-first in child order and returns the first Button whose text equals text
	 * exactly, or null if none does.
	 */
	private static Button button(View root, String text) {
		if (root instanceof Button && text.equals(((Button) root).getText().toString())) {
			return (Button) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				Button found = button(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void click(Activity activity, int stringId) {
		// Finds the button by the resource string's text, then idles so posted work such as a
		// finish or a dialog runs. If no button has that text, performClick on null throws.
		button(activity.getWindow().getDecorView(), activity.getString(stringId)).performClick();
		TestSupport.idle();
	}

	private static int background(View view) {
		return ((ColorDrawable) view.getBackground()).getColor();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String raw(int id) throws Exception {
		try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(id)) {
			// The \A delimiter makes the whole stream a single token, so next() returns the full
			// file text.
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}
	}

	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** Five pages, one dot per page marking the current one, dot clicks move the pager, OK opens Main. */
	@Test
	public void guideDotsFollowThePagesAndOkOpensMain() {
		GuideActivity guide = open(GuideActivity.class, null, 0);
		android.support.v4.view.ViewPager pager = view(guide, R.id.viewpager);
		LinearLayout dots = view(guide, R.id.point);
		assertEquals(5, pager.getAdapter().getCount());
		assertEquals(5, dots.getChildCount());
		for (int i = 0; i < 5; i++) {
			// A dot is disabled exactly when its page is current, so at the start only dot 0 is
			// disabled.
			assertEquals(i != 0, dots.getChildAt(i).isEnabled());
		}
		for (int target : new int[] { 2, 4 }) {
			// Clicking a dot moves the pager to that page, and the disabled dot moves with it.
			dots.getChildAt(target).performClick();
			TestSupport.idle();
			assertEquals(target, pager.getCurrentItem());
			for (int i = 0; i < 5; i++) {
				assertEquals("dot " + i, i != target, dots.getChildAt(i).isEnabled());
			}
		}
		view(guide, R.id.ok).performClick();
		assertEquals(MainActivity.class.getName(),
				shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
	}

	/** Each of the seven rows opens its screen with its extra. */
	@Test
	public void colourResourceRowsOpenTheirScreens() {
		// Each entry gives the started class, the extra key (null for none) and the expected int
		// value, in list order.
		Object[][] rows = { { ViewFile.class, "FILETYPE", 2 }, { ContactActivity.class, null, 0 },
				{ ViewFile.class, "FILETYPE", 1 }, { WebviewActivity.class, "WEBTYPE", 5 },
				{ WebviewActivity.class, "WEBTYPE", 1 }, { WebviewActivity.class, "WEBTYPE", 2 },
				{ WebviewActivity.class, "WEBTYPE", 4 } };
		ColorResouseActivity screen = open(ColorResouseActivity.class, null, 0);
		ListView list = view(screen, R.id.lv);
		assertEquals(rows.length, list.getAdapter().getCount());
		for (int i = 0; i < rows.length; i++) {
			// Clicks with the position as id, then takes each started intent in turn.
			list.performItemClick(row(list, i), i, i);
			Intent started = shadowOf(screen).getNextStartedActivity();
			assertEquals("row " + i, ((Class<?>) rows[i][0]).getName(), started.getComponent().getClassName());
			if (rows[i][1] != null) {
				assertEquals("row " + i, rows[i][2], started.getIntExtra((String) rows[i][1], -1));
			}
		}
	}

	/** The about page opens and its back button closes it. */
	@Test
	public void contactPageGoesBack() {
		ContactActivity contact = open(ContactActivity.class, null, 0);
		click(contact, R.string.back);
		assertTrue(contact.isFinishing());
	}

	/** Each FILETYPE shows its document. */
	@Test
	public void viewFileShowsTheDocumentOfItsType() throws Exception {
		// Type 1 must show raw colorgradation and type 2 raw privacy, compared as full text.
		assertEquals(raw(R.raw.colorgradation), text(open(ViewFile.class, "FILETYPE", 1), R.id.fileText));
		assertEquals(raw(R.raw.privacy), text(open(ViewFile.class, "FILETYPE", 2), R.id.fileText));
	}

	/** Each reachable WEBTYPE loads a bundled asset page. */
	@Test
	public void webviewLoadsAnExistingAssetPageForEachType() throws Exception {
		String prefix = "file:///android_asset/";
		// Types 1, 2, 4 and 5 are the ones the colour resource list starts.
		for (int type : new int[] { 1, 2, 4, 5 }) {
			WebviewActivity web = open(WebviewActivity.class, "WEBTYPE", type);
			String url = shadowOf((WebView) view(web, R.id.webview)).getLastLoadedUrl();
			assertTrue(type + ": " + url, url.startsWith(prefix));
			// Opening the asset path throws if the loaded page is not bundled.
			web.getAssets().open(url.substring(prefix.length())).close();
		}
	}

	/** 135 rows whose swatch and name follow the colour tables, names in Chinese too under zh. */
	@Test
	public void allColoursListsEveryNamedColour() {
		ListView list = view(open(ShowColorActivity.class, null, 0), R.id.lv);
		assertEquals(135, list.getAdapter().getCount());
		for (int i = 0; i < 135; i++) {
			View row = row(list, i);
			// colorResIds holds colour values that compare directly with the row background, and
			// englishNames shares its indexes.
			assertEquals((int) MainActivity.colorResIds.get(i), background(row.findViewById(R.id.img)));
			assertEquals(MainActivity.englishNames.get(i), ((TextView) row.findViewById(R.id.info)).getText().toString());
		}
		// Index 70 is grey 0xFF808080, which the zh check below uses.
		assertEquals(0xFF808080, (int) MainActivity.colorResIds.get(70));
		// The new qualifiers apply only to activities built afterwards, so a fresh
		// ShowColorActivity is opened.
		RuntimeEnvironment.setQualifiers("zh");
		View row = row((ListView) view(open(ShowColorActivity.class, null, 0), R.id.lv), 70);
		assertEquals("灰色  gray", ((TextView) row.findViewById(R.id.info)).getText().toString());
	}

	private static int colorNamed(String name) {
		int i = 0;
		// Linear search through englishNames. A name that is not in the list runs past the end and
		// throws.
		while (!MainActivity.englishNames.get(i).equals(name)) {
			i++;
		}
		return MainActivity.colorResIds.get(i);
	}

	/** Right and wrong answers are counted and scored; the 20th answer shows the grade dialog. */
	@Test
	public void guessCountsAnswersAndGradesAfterTwenty() {
		GuessColorActivity guess = open(GuessColorActivity.class, null, 0);
		for (int n = 1; n <= 20; n++) {
			String hint = text(guess, R.id.hint);
			// The hint is whichone, one character, the colour name and one trailing character. The
			// substring strips that frame to leave the name.
			String name = hint.substring(guess.getString(R.string.whichone).length() + 1, hint.length() - 1);
			int target = colorNamed(name);
			// Every answer is right except the second.
			boolean answerRight = n != 2;
			View chosen = null;
			for (int id : new int[] { R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4 }) {
				// For a right answer this picks a button whose swatch is the target colour; for a
				// wrong answer, a button whose swatch is not. The last match in id order is used.
				if ((background(view(guess, id)) == target) == answerRight) {
					chosen = view(guess, id);
				}
			}
			chosen.performClick();
			TestSupport.idle();
			if (n == 1) {
				// The score is right answers as a percentage of answers given: 1/1 gives 100, 1/2
				// gives 50, and 19/20 gives the 95 shown in the grade dialog.
				assertEquals("1/20  Right:1 Wrong:0 Score:100", text(guess, R.id.result));
			} else if (n == 2) {
				assertEquals("2/20  Right:1 Wrong:1 Score:50", text(guess, R.id.result));
				assertEquals("Last answer: Wrong,colour was " + name, text(guess, R.id.hintRightAnswer));
				assertEquals(target, background(view(guess, R.id.resultColor)));
			} else if (n < 20) {
				// No dialog may appear before the 20th answer.
				assertNull(ShadowAlertDialog.getLatestAlertDialog());
			}
		}
		AlertDialog grade = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(grade.isShowing());
		assertEquals("95\n" + guess.getString(R.string.gradea), shadowOf(grade).getMessage().toString());
		assertEquals(guess.getString(R.string.cont), grade.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
		assertEquals(guess.getString(R.string.quit), grade.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		// The positive button is quit, which finishes the screen.
		grade.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.idle();
		assertTrue(guess.isFinishing());
	}

	/** The bars give hex, values, name and swatch; ARGB adds alpha; the wheel opens MyColorDialog. */
	@Test
	public void paletteMixesRgbAndArgbAndOpensTheWheel() {
		PaletteActivity palette = open(PaletteActivity.class, null, 0);
		// In RGB mode the alpha row is hidden.
		assertEquals(View.GONE, view(palette, R.id.Alphall).getVisibility());
		((SeekBar) view(palette, R.id.seekbar1)).setProgress(255);
		((SeekBar) view(palette, R.id.seekbar2)).setProgress(215);
		((SeekBar) view(palette, R.id.seekbar3)).setProgress(0);
		// (255, 215, 0) gives hex ffd700, with the name gold on a new line.
		assertEquals("#ffd700 (255,215,0)\n gold", text(palette, R.id.text1));
		assertEquals(0xFFFFD700, background(view(palette, R.id.tvShowcolor)));
		view(palette, R.id.radioButtonARGB).performClick();
		((SeekBar) view(palette, R.id.seekbar0)).setProgress(128);
		assertEquals(View.VISIBLE, view(palette, R.id.Alphall).getVisibility());
		// In ARGB mode, alpha 128 is 0x80. It is prefixed to the hex, comes first in the tuple,
		// and the swatch takes the same translucent colour.
		assertEquals("#80ffd700 (128,255,215,0)", text(palette, R.id.text1));
		assertEquals(0x80FFD700, background(view(palette, R.id.tvShowcolor)));
		// The wheel button is found by its literal English text.
		button(palette.getWindow().getDecorView(), "Colour wheel").performClick();
		TestSupport.idle();
		Dialog wheel = ShadowDialog.getLatestDialog();
		assertTrue(wheel instanceof MyColorDialog);
		assertTrue(wheel.isShowing());
	}

	/** Saved slots show with swatch, hex and RGB; empty slots are left out. */
	@Test
	public void recordsShowTheSavedSlotsOnly() {
		// saveRecord takes the colour first, then the slot.
		Util.getInstance(RuntimeEnvironment.getApplication()).saveRecord(Color.RED, 0);
		Util.getInstance(RuntimeEnvironment.getApplication()).saveRecord(0xFF123456, 3);
		ListView list = view(open(ViewRecord.class, null, 0), R.id.lv);
		assertEquals(2, list.getAdapter().getCount());
		// Rows number slots from 1, so slots 0 and 3 show as 1 and 4. Slots 1 and 2 are empty and
		// are left out.
		String[] texts = { "1: #ff0000 (255,0,0)", "4: #123456 (18,52,86)" };
		int[] colors = { Color.RED, 0xFF123456 };
		for (int i = 0; i < 2; i++) {
			assertEquals(colors[i], background(row(list, i).findViewById(R.id.img)));
			assertEquals(texts[i], ((TextView) row(list, i).findViewById(R.id.info)).getText().toString());
		}
	}

	private static void type(Activity activity, String... values) {
		// The first three fields are L, a and b of colour 1; the last three are those of colour 2.
		int[] ids = { R.id.editTextL1, R.id.editTextA1, R.id.editTextB1, R.id.editTextL2, R.id.editTextA2,
				R.id.editTextB2 };
		for (int i = 0; i < ids.length; i++) {
			((EditText) view(activity, ids[i])).setText(values[i]);
		}
	}

	/** Typed or recorded Lab pairs give dL, da, db, dC, dH and dE; clear empties the fields. */
	@Test
	public void aberrationComparesTypedAndRecordedColours() {
		Util.getInstance(RuntimeEnvironment.getApplication()).saveRecord(Color.BLUE, 0);
		Util.getInstance(RuntimeEnvironment.getApplication()).saveRecord(Color.RED, 3);
		AberrationActivity aberration = open(AberrationActivity.class, null, 0);
		type(aberration, "50", "0", "0", "53", "4", "0");
		view(aberration, R.id.buttonAberCal).performClick();
		// Differences are colour 2 minus colour 1, here (53, 4, 0) minus (50, 0, 0). A positive dL
		// of 3 is labelled lighter, and a positive da of 4 redder.
		assertEquals("dL: 3.00 (lighter)", text(aberration, R.id.textViewDeltaL));
		assertEquals("da: 4.00 (redder)", text(aberration, R.id.textViewDeltaA));
		assertEquals("db: 0.00", text(aberration, R.id.textViewDeltaB));
		// dC = C2 − C1 = 4 − 0 = 4. dE = √(3² + 4² + 0²) = 5. dH = √(dE² − dL² − dC²) = √(25 − 9 −
		// 16) = 0.
		assertEquals("dC: 4.000", text(aberration, R.id.textViewDeltaC));
		assertEquals("dH: 0.000", text(aberration, R.id.textViewDeltaH));
		assertEquals("dE: 5.000", text(aberration, R.id.textViewResult));
		Locale locale = Locale.getDefault();
		// a record fills the fields with a '.' decimal mark, which Calculate reads, in a ',' locale too
		Locale.setDefault(Locale.GERMANY);
		try {
			((Spinner) view(aberration, R.id.spinnerRecord1)).setSelection(1);
			TestSupport.idle();
			assertEquals(Arrays.asList("54.3", "80.8", "69.9"), Arrays.asList(text(aberration, R.id.editTextL1),
					text(aberration, R.id.editTextA1), text(aberration, R.id.editTextB1)));
			view(aberration, R.id.buttonAberCal).performClick();
			// Against (53, 4, 0), the differences are dL −1.3, da −76.8 and db −69.9. That gives
			// dE = √(1.69 + 5898.24 + 4886.01) ≈ 103.86, printed with the German decimal comma.
			assertTrue(text(aberration, R.id.textViewResult).startsWith("dE: 103,"));
		} finally {
			// Restores the default locale so later tests format numbers as before.
			Locale.setDefault(locale);
		}
		view(aberration, R.id.buttonClear).performClick();
		for (int id : new int[] { R.id.editTextL1, R.id.editTextB2, R.id.textViewResult, R.id.textViewDeltaL }) {
			assertEquals("", text(aberration, id));
		}
	}

	/** Error paths: an empty field and an out-of-range value give their toasts; info opens its dialog. */
	@Test
	public void aberrationRejectsEmptyAndOutOfRangeInput() {
		AberrationActivity aberration = open(AberrationActivity.class, null, 0);
		// B1 is left empty.
		type(aberration, "50", "0", "", "53", "4", "0");
		view(aberration, R.id.buttonAberCal).performClick();
		assertEquals(aberration.getString(R.string.inputNotNullHint), ShadowToast.getTextOfLatestToast());
		// rejected input computes nothing
		assertEquals("", text(aberration, R.id.textViewResult));
		// L1 of 101 lies outside the accepted range.
		type(aberration, "101", "0", "0", "53", "4", "0");
		view(aberration, R.id.buttonAberCal).performClick();
		assertEquals(aberration.getString(R.string.outOfRage), ShadowToast.getTextOfLatestToast());
		assertEquals("", text(aberration, R.id.textViewDeltaL));
		view(aberration, R.id.buttonInfo).performClick();
		TestSupport.idle();
		AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(info.isShowing());
		assertEquals(aberration.getString(R.string.info1), shadowOf(info).getTitle().toString());
	}

	private static byte[] nv21(Camera.Size size, int y, int u, int v) {
		// NV21 layout: a full-resolution Y plane of width×height bytes, then interleaved V,U pairs
		// for the quarter-size chroma, giving 3/2 bytes per pixel.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		int luma = size.width * size.height;
		Arrays.fill(frame, 0, luma, (byte) y);
		for (int i = luma; i < frame.length; i += 2) {
			frame[i] = (byte) v;
			frame[i + 1] = (byte) u;
		}
		return frame;
	}

	/** The centre of a preview frame is named with RGB and hex, swatched, and Save writes a JPEG. */
	@Test
	public void cameraNamesTheCentreColourAndSavesTheFrame() throws Exception {
		CameraActivity screen = open(CameraActivity.class, null, 0);
		SurfaceView surfaceView = view(screen, R.id.surfaceView);
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(surfaceView)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			// Calls each registered surfaceCreated by hand, then reports a 1080×1440 surface
			// change. This lets the screen open the camera and start its preview.
			callback.surfaceCreated(holder);
		}
		holder.emitSurfaceChanged(PixelFormat.OPAQUE, 1080, 1440);
		// The camera is a private field, read by reflection so its shadow can feed preview frames.
		Field field = CameraActivity.class.getDeclaredField("camera");
		field.setAccessible(true);
		Camera camera = (Camera) field.get(screen);
		assertTrue(shadowOf(camera).isPreviewing());
		Camera.Size size = camera.getParameters().getPreviewSize();
		// A uniform frame with Y 76, U 85 and V 255 must be named red with RGB 254,0,0. A uniform
		// 128 frame must come out as neutral grey.
		shadowOf(camera).invokePreviewCallback(nv21(size, 76, 85, 255));
		assertEquals("red\n RGB:254,0,0   Code: #fe0000\n", text(screen, R.id.colorText));
		shadowOf(camera).invokePreviewCallback(nv21(size, 128, 128, 128));
		assertEquals("gray\n RGB:128,128,128   Code: #808080\n", text(screen, R.id.colorText));
		assertEquals(0xFF808080, background(view(screen, R.id.colorSwatch)));
		click(screen, R.string.cameraSave);
		assertEquals(screen.getString(R.string.saveScrn), ShadowToast.getTextOfLatestToast());
		// Save must write exactly one non-empty .jpg into PlayCamera on external storage.
		File[] saved = new File(Environment.getExternalStorageDirectory(), "PlayCamera").listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().endsWith(".jpg") && saved[0].length() > 0);
	}
}
