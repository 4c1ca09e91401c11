// Stand-in for the 3D engine (com.weldator.ku3d): it draws nothing; nothing is drawn, so this curve is timed like LinearTiming.
package com.weldator.ku3d.animation;

public class AccelerateTiming extends LinearTiming {
	public AccelerateTiming(long duration, long interval, float delay) {
		super(duration, interval, delay);
	}
}
