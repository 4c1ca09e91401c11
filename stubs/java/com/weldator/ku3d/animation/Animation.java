// Stand-in for the 3D engine (com.weldator.ku3d): it draws nothing; an animation only keeps time and calls its listener.
package com.weldator.ku3d.animation;

import android.view.animation.Interpolator;

public class Animation {
	long duration;

	final long delay;

	private AnimationListener listener;

	private boolean repeat;

	private boolean running;

	private boolean begun;

	private long startTime;

	Animation(long duration, long delay) {
		this.duration = duration;
		this.delay = delay;
	}

	public Animation setListener(AnimationListener listener) {
		this.listener = listener;
		return this;
	}

	/** nothing is drawn, so the curve is not kept. */
	public Animation setInterpolator(Interpolator interpolator) {
		return this;
	}

	public void setRepeat(boolean repeat) {
		this.repeat = repeat;
	}

	public boolean isStarted() {
		return running;
	}

	/** called by the node that runs it; its time begins at the next frame. */
	public void start() {
		running = true;
		begun = false;
		startTime = -1;
	}

	/** stops without the end call. */
	public void cancel() {
		if (running) {
			running = false;
			if (listener != null) {
				listener.onAnimationCancel(this);
			}
		}
	}

	/** moves the animation to the engine time now; true once it has ended. */
	public boolean step(long now) {
		if (!running) {
			return true;
		}
		if (startTime < 0) {
			startTime = now;
		}
		long t = now - startTime - delay;
		if (t < 0) {
			return false;
		}
		if (!begun) {
			begun = true;
			if (listener != null) {
				listener.onAnimationStart(this);
			}
		}
		if (listener != null) {
			listener.onAnimationUpdate(this);
		}
		if (!advance(now, t)) {
			return false;
		}
		if (repeat) {
			start();
			return false;
		}
		running = false;
		if (listener != null) {
			listener.onAnimationEnd(this);
		}
		return true;
	}

	/** t is the time since the delay ran out; true when done. */
	boolean advance(long now, long t) {
		return t >= duration;
	}
}
