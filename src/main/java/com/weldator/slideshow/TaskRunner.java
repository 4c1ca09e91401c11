package com.weldator.slideshow;

import android.app.Activity;

/**
 * Runs a task on an activity's UI thread, unless the activity is finishing.
 */
public final class TaskRunner {

	public static void run(Activity activity, Runnable task) {
		if (!activity.isFinishing()) {
			activity.runOnUiThread(task);
		}
	}
}
