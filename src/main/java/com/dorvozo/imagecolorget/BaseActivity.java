/*
 * Gives every screen one receiver for the app-wide exit broadcast and ties its registration to the
 * screen's life, from onCreate to onDestroy, so one broadcast finishes every screen still open.
 */
package com.dorvozo.imagecolorget;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

/**
 * Base of every screen. MainActivity.exitApp broadcasts "com.dorvozo.exit_app"; each open screen
 * receives it here and finishes, so quitting closes the whole app.
 */
public class BaseActivity extends Activity {
	private final BroadcastReceiver exitReceiver = new ExitReceiver();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerReceiver(exitReceiver, new IntentFilter("com.dorvozo.exit_app"));
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate; unregistering a receiver that was never
		// registered throws.
		unregisterReceiver(exitReceiver);
		super.onDestroy();
	}

	class ExitReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	}
}
