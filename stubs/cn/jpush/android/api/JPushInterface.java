// Stand-in for the push service client (a remote service that is not available here): it
// registers nothing, so no push message ever arrives.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
	/**
	 * Ignores the flag, whereas the real client turns on debug logging.
	 */
	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
	}
}
