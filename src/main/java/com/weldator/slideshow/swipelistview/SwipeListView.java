package com.weldator.slideshow.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * A ListView whose rows slide left to show their back view. Each row is a ViewGroup holding its
 * back view first and its front view over it; the back view stays invisible while the row is
 * closed. A horizontal drag or fling on a row moves its front view; an opened row keeps
 * {@link #setOffsetLeft} pixels of its front view visible. A click on a row reports a front
 * click; the adapter reports the back view's button through {@link #onClickBackView}.
 */
public class SwipeListView extends ListView {

	private static final int SWIPE_MODE_NONE = 0;

	private SwipeListViewListener listener;
	private int swipeMode = 3;
	private long animationTime = 0;
	private int offsetLeft = 0;

	private final int touchSlop;
	private final int minFlingVelocity;
	private VelocityTracker velocityTracker;
	private float downX;
	private float downY;
	private float startTranslation;
	private boolean swiping = false;
	private View touchedFront;
	private View openedFront;

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewConfiguration config = ViewConfiguration.get(context);
		touchSlop = config.getScaledTouchSlop();
		minFlingVelocity = config.getScaledMinimumFlingVelocity() * 4;
	}

	public void setSwipeListViewListener(SwipeListViewListener listener) {
		this.listener = listener;
	}

	/** {@link #SWIPE_MODE_NONE} turns swiping off; any other mode swipes to the left. */
	public void setSwipeMode(int swipeMode) {
		this.swipeMode = swipeMode;
	}

	/** A left swipe always reveals the back view. */
	public void setSwipeActionLeft(int swipeActionLeft) {
	}

	public void setAnimationTime(long animationTime) {
		this.animationTime = animationTime;
	}

	/** Rows open by swiping only: a long press always reports a long click. */
	public void setSwipeOpenOnLongPress(boolean openOnLongPress) {
	}

	public void setOffsetLeft(float offsetLeft) {
		this.offsetLeft = (int) offsetLeft;
	}

	/** Slides the opened row back. */
	public void closeOpenedItems() {
		if (openedFront != null) {
			slide(openedFront, false);
		}
	}

	/** Called by the adapter when the button of a row's back view is clicked. */
	public void onClickBackView(int position) {
		if (listener != null) {
			listener.onClickBackView(position);
		}
	}

	@Override
	public boolean performItemClick(View view, int position, long id) {
		boolean handled = super.performItemClick(view, position, id);
		if (listener != null) {
			listener.onClickFrontView(position);
			handled = true;
		}
		return handled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return swipe(ev) || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return swipe(ev) || super.onTouchEvent(ev);
	}

	/**
	 * Follows a horizontal drag on a row; returns true while the event belongs to the swipe.
	 */
	private boolean swipe(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			swiping = false;
			touchedFront = null;
			int position = pointToPosition((int) downX, (int) downY);
			if (swipeMode != SWIPE_MODE_NONE && position != INVALID_POSITION) {
				touchedFront = ((ViewGroup) getChildAt(position - getFirstVisiblePosition())).getChildAt(1);
			}
			if (velocityTracker != null) {
				velocityTracker.recycle();
			}
			velocityTracker = VelocityTracker.obtain();
			velocityTracker.addMovement(ev);
			return false;
		case MotionEvent.ACTION_MOVE:
			if (touchedFront == null) {
				return false;
			}
			velocityTracker.addMovement(ev);
			float dx = ev.getX() - downX;
			if (!swiping) {
				if (Math.abs(dx) <= touchSlop || Math.abs(dx) <= Math.abs(ev.getY() - downY)) {
					return false;
				}
				swiping = true;
				if (openedFront != null && openedFront != touchedFront) {
					closeOpenedItems();
				}
				startTranslation = touchedFront.getTranslationX();
				backOf(touchedFront).setVisibility(View.VISIBLE);
				// The list's own press and long press end here.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
			}
			touchedFront.setTranslationX(Math.max(-openDistance(touchedFront),
					Math.min(0, startTranslation + dx)));
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!swiping) {
				return false;
			}
			swiping = false;
			velocityTracker.addMovement(ev);
			velocityTracker.computeCurrentVelocity(1000);
			float velocity = velocityTracker.getXVelocity();
			boolean open = velocity < -minFlingVelocity || (velocity <= minFlingVelocity
					&& touchedFront.getTranslationX() < -openDistance(touchedFront) / 2);
			slide(touchedFront, open);
			return true;
		}
		return false;
	}

	private int openDistance(View front) {
		return Math.max(0, front.getWidth() - offsetLeft);
	}

	private static View backOf(View front) {
		return ((ViewGroup) front.getParent()).getChildAt(0);
	}

	private void slide(final View front, final boolean open) {
		final View back = backOf(front);
		back.setVisibility(View.VISIBLE);
		openedFront = open ? front : null;
		front.animate().translationX(open ? -openDistance(front) : 0).setDuration(animationTime)
				.withEndAction(new Runnable() {
					@Override
					public void run() {
						if (!open) {
							back.setVisibility(View.INVISIBLE);
						}
					}
				});
	}
}
