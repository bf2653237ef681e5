/*
 * Application subclass that fills in the base class's setup callbacks: the plugin hook does
 * nothing, and the push hook starts JPush with debug logging off.
 */
package com.dorvozo.imagecolorget.haoyun;

import cn.jpush.android.api.JPushInterface;

import co.bxvip.sdk.BxRePluginAppLicationMakeImpl;

public class App extends BxRePluginAppLicationMakeImpl {
    @Override
    public void initRePluginYourNeed() {
    }

    @Override
    public void initJPushYouNeed() {
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);
    }

}
