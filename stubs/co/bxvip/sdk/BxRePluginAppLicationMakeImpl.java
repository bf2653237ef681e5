// Stand-in for the host SDK's application base class (the SDK itself is not available here).
package co.bxvip.sdk;

import android.app.Application;

public abstract class BxRePluginAppLicationMakeImpl extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		initRePluginYourNeed();
		initJPushYouNeed();
	}

	public abstract void initRePluginYourNeed();

	public abstract void initJPushYouNeed();
}
