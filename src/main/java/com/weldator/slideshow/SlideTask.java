package com.weldator.slideshow;

import java.util.TimerTask;

/**
 * Runs on the slide Timer's thread and hands each tick to the UI thread through messageHandler.
 */
class SlideTask extends TimerTask {

	static final int MSG_SLIDE = 7;

	private final MainActivity activity;

	SlideTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.messageHandler.sendEmptyMessage(MSG_SLIDE);
	}
}
