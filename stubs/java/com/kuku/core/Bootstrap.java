// Stand-in for the 2D slideshow renderer/recorder library: its start-up, which keeps the context.
package com.kuku.core;

import android.content.Context;

public class Bootstrap {

	private static Context context;

	public static void start(Context c) {
		context = c.getApplicationContext();
	}
}
