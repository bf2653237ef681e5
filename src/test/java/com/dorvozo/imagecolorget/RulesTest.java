/*
 * Checks the conversion and lookup rules directly, without building a screen. It covers
 * ColorConvert's Lab, LCh, CMYK, HSV, HSL, YUV and YCbCr results for known colours, Util's fandeck
 * names, and DatabaseService's value normalisation, Lab distance and card search. Each test starts
 * from a fresh install, so Util and the database begin in the same state.
 */
package com.dorvozo.imagecolorget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dorvozo.imagecolorget.database.DatabaseService;
import com.dorvozo.imagecolorget.database.PantoneColor;
import com.dorvozo.imagecolorget.util.ColorConvert;
import com.dorvozo.imagecolorget.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The colour conversions, fandeck names and card lookup rules the colour jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	/**
	 * Absolute tolerance for the double arrays. Expected Lab and LCh values are given to three
	 * decimals.
	 */
	private static final double EPS = 1e-3;

	@Before
	public void setUp() throws Exception {
		TestSupport.freshInstall();
	}

	private static double[] lab(double r, double g, double b) {
		// Passes RGB channels as 0–255 doubles and gets back L, a and b.
		return ColorConvert.rgbToLab(new double[] { r, g, b });
	}

	@Test
	public void labAndLchConversions() {
		assertArrayEquals(new double[] { 100, 0, 0 }, lab(255, 255, 255), EPS);
		assertArrayEquals(new double[] { 0, 0, 0 }, lab(0, 0, 0), EPS);
		assertArrayEquals(new double[] { 54.290, 80.812, 69.886 }, lab(255, 0, 0), EPS);
		// LCh keeps L, takes C = √(a² + b²), and takes H = atan2(b, a) in degrees brought into
		// 0–360. (3, 4) gives C = 5 and H = 53.130. (3, −4) gives −53.130 + 360 = 306.870. (−3,
		// −4) gives −126.870 + 360 = 233.130.
		assertArrayEquals(new double[] { 50, 5, 53.130 }, ColorConvert.labToLch(new double[] { 50, 3, 4 }), EPS);
		assertArrayEquals(new double[] { 50, 5, 306.870 }, ColorConvert.labToLch(new double[] { 50, 3, -4 }), EPS);
		assertArrayEquals(new double[] { 50, 5, 233.130 }, ColorConvert.labToLch(new double[] { 50, -3, -4 }), EPS);
	}

	@Test
	public void cmykHsvHslConversions() {
		// CMYK comes back as whole percentages, so black is all key: 0, 0, 0, 100.
		assertArrayEquals(new int[] { 0, 0, 0, 100 }, ColorConvert.rgbToCmyk(0, 0, 0));
		assertArrayEquals(new int[] { 0, 100, 100, 0 }, ColorConvert.rgbToCmyk(255, 0, 0));
		// Hue is in degrees, while saturation, value and lightness are fractions of 1. Mid grey
		// therefore has hue 0, saturation 0 and value 128/255 ≈ 0.502.
		assertArrayEquals(new double[] { 0, 0, 128 / 255.0 }, ColorConvert.rgbToHsv(128, 128, 128), EPS);
		assertArrayEquals(new double[] { 0, 0, 1 }, ColorConvert.rgbToHsl(255, 255, 255), EPS);
		assertArrayEquals(new double[] { 0, 0, 0 }, ColorConvert.rgbToHsl(0, 0, 0), EPS);
		assertArrayEquals(new double[] { 120, 1, 1 }, ColorConvert.rgbToHsv(0, 255, 0), EPS);
		assertArrayEquals(new double[] { 240, 1, 1 }, ColorConvert.rgbToHsv(0, 0, 255), EPS);
		assertArrayEquals(new double[] { 120, 1, 0.5 }, ColorConvert.rgbToHsl(0, 255, 0), EPS);
		assertArrayEquals(new double[] { 240, 1, 0.5 }, ColorConvert.rgbToHsl(0, 0, 255), EPS);
	}

	@Test
	public void yuvAndYcbcrConversions() {
		// YUV is video range: white gives luma 235 and black luma 16, with both chroma values
		// centred at 128.
		assertArrayEquals(new int[] { 235, 128, 128 }, ColorConvert.rgbToYuv(255, 255, 255));
		assertArrayEquals(new int[] { 16, 128, 128 }, ColorConvert.rgbToYuv(0, 0, 0));
		// Channels above 255 are reduced to their low eight bits: 511 acts as 255, and (256, 300)
		// act as (0, 44).
		assertArrayEquals(ColorConvert.rgbToYuv(255, 255, 255), ColorConvert.rgbToYuv(511, 511, 511));
		assertArrayEquals(ColorConvert.rgbToYuv(0, 44, 0), ColorConvert.rgbToYuv(256, 300, 0));
		// YCbCr uses the full 0–255 luma range.
		assertArrayEquals(new int[] { 255, 128, 128 }, ColorConvert.rgbToYcbcr(255, 255, 255));
		assertArrayEquals(new int[] { 0, 128, 128 }, ColorConvert.rgbToYcbcr(0, 0, 0));
	}

	@Test
	public void fandeckNamesSkipTheMoreEntry() {
		Util util = Util.getInstance(RuntimeEnvironment.getApplication());
		// The assertions run in order, and their result for 0 depends on earlier calls. Index 0
		// gives null on the first call, 1 to 19 give "Fandeck n", 20 also gives "Fandeck 19", and
		// a later call with 0 gives "Fandeck 19".
		assertNull(util.getColorName(0));
		assertEquals("Fandeck 1", util.getColorName(1));
		assertEquals("Fandeck 14", util.getColorName(14));
		assertEquals("Fandeck 15", util.getColorName(15));
		assertEquals("Fandeck 19", util.getColorName(19));
		assertEquals("Fandeck 19", util.getColorName(20));
		assertEquals("Fandeck 19", util.getColorName(0));
	}

	@Test
	public void storedValuesAreNormalizedAndCardsMatchWithinLabDistanceFour() {
		DatabaseService db = new DatabaseService(RuntimeEnvironment.getApplication());
		try {
			// A '#'-prefixed stored value comes back in the asserted form, while a plain six-digit
			// hex value is returned unchanged.
			assertEquals("0ABCDEF", db.normalizeValue("#LZMWXY"));
			assertEquals("DC143C", db.normalizeValue("DC143C"));
			double[] crimson = lab(220, 20, 60);
			// Moving crimson's blue from 60 to 66 stays within Lab distance 4, while 67 goes
			// beyond it. This pins the boundary that findNearestColors uses.
			assertTrue(db.colorDistance(crimson, lab(220, 20, 66)) <= 4);
			assertTrue(db.colorDistance(crimson, lab(220, 20, 67)) > 4);
			// findNearestColors takes RGB, not Lab. It returns only cards within distance 4, each
			// carrying the distance at which it matched.
			List<PantoneColor> near = db.findNearestColors(new double[] { 220, 20, 66 });
			assertEquals(1, near.size());
			assertEquals("FD1-01 Crimson", near.get(0).getName());
			assertEquals(db.colorDistance(crimson, lab(220, 20, 66)), near.get(0).getDistance(), EPS);
			assertTrue(db.findNearestColors(new double[] { 220, 20, 67 }).isEmpty());
		} finally {
			// Closes the database even when an assertion fails.
			db.close();
		}
	}
}
