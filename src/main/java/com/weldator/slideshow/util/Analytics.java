/*
 * Each method writes one info line under the "Analytics" tag and names the context by its class's
 * simple name, for example "pause MainActivity"; the label, when given, follows in brackets.
 */
package com.weldator.slideshow.util;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics service: each event and screen visit is only logged.
 */
public class Analytics {

	private static final String TAG = "Analytics";

	public static void onEvent(Context c, String event) {
		Log.i(TAG, c.getClass().getSimpleName() + " event " + event);
	}

	public static void onEventWithLabel(Context c, String event, String label) {
		Log.i(TAG, c.getClass().getSimpleName() + " event " + event + " [" + label + "]");
	}

	public static void onResume(Context c) {
		Log.i(TAG, "resume " + c.getClass().getSimpleName());
	}

	public static void onPause(Context c) {
		Log.i(TAG, "pause " + c.getClass().getSimpleName());
	}
}
