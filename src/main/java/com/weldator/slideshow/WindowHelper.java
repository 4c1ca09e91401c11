package com.weldator.slideshow;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Keeps the screen on while the photo frame is shown.
 */
class WindowHelper {

	static void apply(Activity activity) {
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
}
