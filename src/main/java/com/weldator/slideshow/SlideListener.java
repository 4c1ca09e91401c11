package com.weldator.slideshow;

/**
 * Told by SlideController which image of the album the idle preview shows.
 */
public class SlideListener {

	private final MainActivity activity;

	SlideListener(MainActivity activity) {
		this.activity = activity;
	}

	public void onSlide(int index) {
		activity.setSelectedIndex(index);
	}
}
