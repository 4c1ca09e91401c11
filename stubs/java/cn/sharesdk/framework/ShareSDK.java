// Stand-in for the share service: init and stop only keep a flag.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	private static boolean started;

	public static void initSDK(Context context) {
		started = true;
	}

	public static void stopSDK(Context context) {
		started = false;
	}
}
