/*
 * Robolectric tests for the RGB-entry screen and the colour-card screen. Each test starts from a
 * fresh install with MainActivity running and opens screens through open, which records every
 * controller so tearDown can take each through pause, stop and destroy. The main looper is idled
 * after every click so posted work has run before the asserts, and rows of list and recycler views
 * are built or laid out by hand, since nothing draws the screens.
 */
package com.dorvozo.imagecolorget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorvozo.imagecolorget.database.DatabaseService;
import com.dorvozo.imagecolorget.database.PantoneColor;
import com.dorvozo.imagecolorget.util.ColorConvert;
import com.dorvozo.imagecolorget.util.LoadingDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** RGB convert, the colour-card match from typed RGB, and the colour cards. */
@RunWith(RobolectricTestRunner.class)
public class CardsTest {
	/**
	 * Every activity started, MainActivity first, in start order; tearDown ends them all.
	 */
	private final List<ActivityController<?>> controllers = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		TestSupport.freshInstall();
		controllers.add(TestSupport.startMain());
	}

	@After
	public void tearDown() {
		for (ActivityController<?> c : controllers) c.pause().stop().destroy();
	}

	private <T extends Activity> T open(Class<T> type) {
		ActivityController<T> c = Robolectric.buildActivity(type).setup();
		controllers.add(c);
		TestSupport.idle();
		return c.get();
	}

	private static void type(Activity a, String r, String g, String b) {
		((EditText) a.findViewById(R.id.editText1)).setText(r);
		((EditText) a.findViewById(R.id.editText2)).setText(g);
		((EditText) a.findViewById(R.id.editText3)).setText(b);
	}

	private static void click(View v) {
		// Also asserts a click listener is attached, since performClick returns false when none
		// handled it.
		assertTrue(v.performClick());
		TestSupport.idle();
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	private static View listRow(ListView list, int position) {
		// Builds a fresh row from the adapter, with no recycled view, since a ListView that is
		// never laid out has no child rows.
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * Reaches a control by its index in the same parent as a known view; the clear buttons are
	 * found this way, two places after the view given.
	 */
	private static View sibling(View v, int index) {
		return ((ViewGroup) v.getParent()).getChildAt(index);
	}

	/** Typed RGB gives the nearest name, its swatch and the info rows; toasts; clear. */
	@Test
	public void rgbConvertShowsNameSwatchAndInfo() {
		RgbtransferActivity a = open(RgbtransferActivity.class);
		View convert = a.findViewById(R.id.button1);
		// Each invalid input stops the conversion with its own toast: an empty field, then a value
		// above 255.
		type(a, "", "0", "0");
		click(convert);
		assertEquals(a.getString(R.string.inputNotNullHint), ShadowToast.getTextOfLatestToast());
		type(a, "255", "0", "256");
		click(convert);
		assertEquals(a.getString(R.string.outOfRage255), ShadowToast.getTextOfLatestToast());

		type(a, "255", "0", "0");
		click(convert);
		assertEquals("red", text(a.findViewById(R.id.view_contents)).trim());
		assertEquals(a.getResources().getColor(R.color.red),
				((ColorDrawable) a.findViewById(R.id.view_color).getBackground()).getColor());
		ListView lv = a.findViewById(R.id.lv);
		// Nine info rows; only the first three, RGB, HEX and LAB, are checked.
		assertEquals(9, lv.getAdapter().getCount());
		String[][] rows = { { "RGB:", "255,0,0" }, { "HEX:#", "ff0000" }, { "LAB:", "54.3,80.8,69.9" } };
		for (int i = 0; i < rows.length; i++) {
			assertEquals(rows[i][0], text(listRow(lv, i).findViewById(R.id.tv)));
			assertEquals(rows[i][1], text(listRow(lv, i).findViewById(R.id.info)));
		}

		// The clear button empties the three inputs and the name text.
		click(sibling(convert, 2));
		for (int id : new int[] { R.id.editText1, R.id.editText2, R.id.editText3, R.id.view_contents })
			assertEquals("", text(a.findViewById(id)));
	}

	/** A card's RGB lists that card with hex, deltaE and fandeck; a far colour lists none. */
	@Test
	public void colourCardMatchListsTheCardOrNone() throws Exception {
		RgbtransferActivity a = open(RgbtransferActivity.class);
		// Checks the data the no-match case relies on: every card in the psc table lies more than
		// 4 from black by colorDistance in LAB.
		double[] black = ColorConvert.rgbToLab(new double[] { 0, 0, 0 });
		DatabaseService db = new DatabaseService(a);
		for (PantoneColor c : db.queryColors("select * from psc"))
			assertTrue(c.getName(), db.colorDistance(black,
					ColorConvert.rgbToLab(new double[] { c.getRed(), c.getGreen(), c.getBlue() })) > 4);
		db.close();
		// 220, 20, 60 is #DC143C, Crimson's own value, so it matches exactly with deltaE 0.00 and
		// is the only card listed.
		AlertDialog dialog = matchCards(a, "220", "20", "60", null);
		// The loading dialog shown during the lookup is gone once the result is up.
		assertFalse(LoadingDialog.dialog.isShowing());
		ListView cards = dialog.findViewById(R.id.cardListView);
		assertEquals(1, cards.getAdapter().getCount());
		View row = listRow(cards, 0);
		assertEquals("FD1-01 Crimson #DC143C " + a.getString(R.string.deltaE) + "0.00", text(row.findViewById(R.id.tv)));
		assertEquals("Fandeck 1", text(row.findViewById(R.id.info)));

		AlertDialog none = matchCards(a, "0", "0", "0", dialog);
		// With no match, the sample text ends with the no-match message on its own line and the
		// card list is empty.
		assertTrue(text(none.findViewById(R.id.colorTextViewSample)).endsWith("\n" + a.getString(R.string.NoColorCardMatched)));
		assertEquals(0, ((ListView) none.findViewById(R.id.cardListView)).getAdapter().getCount());
	}

	private AlertDialog matchCards(Activity a, String r, String g, String b, AlertDialog previous)
			throws InterruptedException {
		type(a, r, g, b);
		Set<Thread> before = TestSupport.threadsIn("RgbtransferActivity$ColorLookupRunnable");
		click(a.findViewById(R.id.ColorCardButton));
		// Waits for a dialog other than the previous one, since the earlier result would otherwise
		// still count as the latest.
		TestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != previous);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(previous, dialog);
		assertTrue(dialog.isShowing());
		// the lookup's worker thread ends once it has posted the result
		assertTrue(TestSupport.newThreadsEnd("RgbtransferActivity$ColorLookupRunnable", before));
		return dialog;
	}

	/** Fandeck spinner lists its cards, search narrows, a row shows its details, clear. */
	@Test
	public void colourCardsListSearchAndShowACard() {
		PanetoneActivity p = open(PanetoneActivity.class);
		Spinner spinner = p.findViewById(R.id.spinnerPT);
		RecyclerView list = p.findViewById(R.id.Recycler_View);
		EditText search = p.findViewById(R.id.editTextPT);
		View searchButton = p.findViewById(R.id.SearchBtn);

		// Spinner position 16 lists FD15 and position 1 lists FD1, three cards each.
		select(spinner, 16);
		assertEquals(3, list.getAdapter().getItemCount());
		assertEquals("FD15-01 Cadet Blue", text(row(list, 0).findViewById(R.id.name)));
		select(spinner, 1);
		assertEquals(3, list.getAdapter().getItemCount());
		assertEquals("FD1-01 Crimson", text(row(list, 0).findViewById(R.id.name)));

		search.setText("Cor");
		click(searchButton);
		assertEquals(1, list.getAdapter().getItemCount());
		// A blank search leaves the current list as it was, still only Coral.
		search.setText(" ");
		click(searchButton);
		assertEquals(1, list.getAdapter().getItemCount());
		View coral = row(list, 0);
		assertEquals("FF7F50", text(coral.findViewById(R.id.value)));

		// The same detail text is expected in the info line and, with full screen checked, in a
		// dialog.
		String details = "FD1-02 Coral (255,127,80) coral";
		click(coral);
		assertEquals(details, text(p.findViewById(R.id.TextViewColorinfo)));
		// With this box checked, a row click also opens a full-screen dialog holding the details.
		p.findViewById(R.id.checkBoxToShowFullScreen).performClick();
		click(coral);
		AlertDialog full = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(full.isShowing());
		assertEquals(details, text(full.findViewById(R.id.color_tv)));

		search.setText("Cor");
		// The clear button empties the search box.
		click(sibling(searchButton, 2));
		assertEquals("", search.getText().toString());
	}

	private static void select(Spinner spinner, int position) {
		spinner.setSelection(position);
		TestSupport.idle();
	}

	private static View row(RecyclerView list, int position) {
		// A RecyclerView creates view holders only during layout, so it is measured and laid out
		// at 480x800 before a row is looked up.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		return list.findViewHolderForAdapterPosition(position).itemView;
	}
}
