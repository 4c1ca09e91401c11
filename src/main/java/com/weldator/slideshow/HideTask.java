package com.weldator.slideshow;

/**
 * The delayed hide MainActivity schedules 3 seconds after the last touch: it hides the top bar and
 * the action bar, leaving only the picture.
 */
class HideTask implements Runnable {

	private final MainActivity activity;

	HideTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.topBar.setVisibility(android.view.View.GONE);
		activity.getActionBar().hide();
	}
}
