package com.weldator.slideshow.swipelistview;

/**
 * Told of clicks on the front view of a row and on the button of its back view.
 */
public interface SwipeListViewListener {

	void onClickFrontView(int position);

	void onClickBackView(int position);
}
