// Stand-in for the 3D engine (com.weldator.ku3d): it draws nothing; moves a node: only its duration and delay count.
package com.weldator.ku3d.animation;

import com.weldator.ku3d.utils.Vector3;

public class TranslateAnimation extends Animation {
	public TranslateAnimation(Vector3 offset, long duration, long delay) {
		super(duration, delay);
	}
}
