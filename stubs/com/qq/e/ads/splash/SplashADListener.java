// Stand-in for the ad SDK's splash listener (ad services are not rebuilt here).
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener {
	void onADPresent();

	void onADClicked();

	void onADTick(long millisUntilJump);

	void onADDismissed();

	void onNoAD(AdError error);

	void onADExposure();
}
