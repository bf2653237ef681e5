// Stand-in for the ad SDK's splash ad: there is never an ad to show, so it tells its listener
// onNoAD at once.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

public class SplashAD {
	public SplashAD(Activity activity, ViewGroup container, View skipContainer, String appId,
			String posId, SplashADListener listener, int fetchDelay) {
		// Calls back before the constructor returns, whereas the SDK answers later.
		listener.onNoAD(new AdError());
	}
}
