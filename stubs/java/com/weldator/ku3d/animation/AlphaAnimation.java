// Stand-in for the 3D engine (com.weldator.ku3d): it draws nothing; fades a node: only its duration and delay count.
package com.weldator.ku3d.animation;

public class AlphaAnimation extends Animation {
	public AlphaAnimation(float from, float to, long duration, long delay) {
		super(duration, delay);
	}
}
