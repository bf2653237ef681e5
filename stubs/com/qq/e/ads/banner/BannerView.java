// Stand-in for the ad SDK's banner: an empty view that never shows an ad.
package com.qq.e.ads.banner;

import android.app.Activity;
import android.widget.FrameLayout;

public class BannerView extends FrameLayout {
	public BannerView(Activity activity, ADSize size, String appId, String posId) {
		super(activity);
	}

	public void setRefresh(int seconds) {
	}

	public void loadAD() {
	}

	/**
	 * Only clears child views, whereas the SDK's destroy also releases the ad.
	 */
	public void destroy() {
		removeAllViews();
	}
}
