package com.weldator.slideshow;

import android.view.View;

/**
 * A click on the picture brings the top bar and the action bar back and restarts the hide
 * countdown.
 */
class ContainerClickListener implements View.OnClickListener {

	private final MainActivity activity;

	ContainerClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.topBar.setVisibility(View.VISIBLE);
		activity.getActionBar().show();
		activity.resetHideTimer();
	}
}
