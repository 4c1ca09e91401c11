package com.weldator.slideshow.util;

import android.os.SystemClock;

/**
 * Drops a click that comes within a short time of the one before, so a double tap opens a screen
 * only once.
 */
public class ClickGuard {

	private static final long INTERVAL = 500;

	private static long nextAllowed = 0;

	/** True for a click that comes too soon after the last accepted one; an accepted click restarts the interval. */
	public static boolean isBlocked() {
		long now = SystemClock.uptimeMillis();
		if (now < nextAllowed) {
			return true;
		}
		nextAllowed = now + INTERVAL;
		return false;
	}

	public static boolean isRepeatedClick() {
		return isBlocked();
	}

	/** Lets the next click through at once. */
	public static void release() {
		nextAllowed = 0;
	}

	public static void reset() {
		release();
	}
}
