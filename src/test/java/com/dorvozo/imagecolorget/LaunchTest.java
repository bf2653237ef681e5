/*
 * Drives the app's launch flow under Robolectric. Each test starts from TestSupport.freshInstall,
 * checks that the running application is App, and then builds RSplashActivity directly. With every
 * permission granted, launch() lets the main looper run two seconds of posted work and reads which
 * screen the finishing splash started. A fresh install lands on GuideActivity, and a raised launch
 * count lands on MainActivity. Without grants, the splash requests the four permissions itself,
 * and a denial delivered through onRequestPermissionsResult must toast, open the app's system
 * settings page and finish.
 */
package com.dorvozo.imagecolorget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.dorvozo.imagecolorget.haoyun.App;
import com.dorvozo.imagecolorget.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The start: App, then the launcher RSplashActivity, on to the guide or the main screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	/**
	 * The permissions the splash asks for. The denial test relies on their count and order, since
	 * its result array marks the second one as denied.
	 */
	private static final String[] PERMISSIONS = { Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.CAMERA };

	@Before
	public void setUp() throws Exception {
		TestSupport.freshInstall();
		assertTrue(RuntimeEnvironment.getApplication() instanceof App);
	}

	private String launch() {
		// Granting the permissions before the activity is built is what lets the splash go past
		// the permission request.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
		RSplashActivity splash = Robolectric.buildActivity(RSplashActivity.class).setup().get();
		// Advances the main looper's clock by two seconds, so delayed work posted during setup
		// runs before the checks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertTrue(splash.isFinishing());
		// The started intent names the next screen. Its class name is compared with GuideActivity
		// or MainActivity.
		return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void firstLaunchShowsTheGuideAndLaterOnesTheMainScreen() {
		assertEquals(GuideActivity.class.getName(), launch());
		// Raising the stored launch count to 2 is what turns the second launch from the guide to
		// the main screen.
		Util.getInstance(RuntimeEnvironment.getApplication()).setLaunchNum(2);
		assertEquals(MainActivity.class.getName(), launch());
	}

	@Test
	public void aDeniedPermissionOpensTheAppSettingsAndFinishes() {
		RSplashActivity splash = Robolectric.buildActivity(RSplashActivity.class).setup().get();
		assertEquals(PERMISSIONS.length, shadowOf(splash).getLastRequestedPermission().requestedPermissions.length);
		// Nothing was granted in this test, so the grants come only through this call: request
		// code 1024 and results in PERMISSIONS order, with only WRITE_EXTERNAL_STORAGE denied.
		splash.onRequestPermissionsResult(1024, PERMISSIONS, new int[] { PackageManager.PERMISSION_GRANTED,
				PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED });
		assertEquals(splash.getString(R.string.permissionHint), ShadowToast.getTextOfLatestToast());
		Intent settings = shadowOf(splash).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		assertEquals("package:" + splash.getPackageName(), settings.getDataString());
		assertTrue(splash.isFinishing());
	}
}
