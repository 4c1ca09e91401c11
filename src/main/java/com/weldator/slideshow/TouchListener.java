package com.weldator.slideshow;

import android.view.MotionEvent;
import android.view.View;

/**
 * Any touch on the picture restarts the hide countdown; the touch itself is not consumed, so the
 * click still reaches ContainerClickListener.
 */
class TouchListener implements View.OnTouchListener {

	private final MainActivity activity;

	TouchListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		activity.resetHideTimer();
		return false;
	}
}
