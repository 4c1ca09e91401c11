// Stand-in for the 3D engine (com.weldator.ku3d): it draws nothing; scales a node: only its duration and delay count.
package com.weldator.ku3d.animation;

import com.weldator.ku3d.utils.Vector3;

public class ScaleAnimation extends Animation {
	public ScaleAnimation(Vector3 scale, long duration, long delay) {
		super(duration, delay);
	}
}
