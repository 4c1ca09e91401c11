// Stand-in for the 3D engine (com.weldator.ku3d): it draws nothing; items last duration and start interval apart after delay.
package com.weldator.ku3d.animation;

public class LinearTiming implements TimingProvider {
	private final long duration;

	private final long interval;

	private final float delay;

	public LinearTiming(long duration, long interval, float delay) {
		this.duration = duration;
		this.interval = interval;
		this.delay = delay;
	}

	@Override
	public float getDuration(int num, int type, int total, int index) {
		return duration;
	}

	@Override
	public float getOffset(int num, int type, int total, int index) {
		return delay + index * interval;
	}
}
