// Stand-in for the 3D engine (com.weldator.ku3d): it draws nothing; runs its parts together; it ends with the last of them.
package com.weldator.ku3d.animation;

import java.util.ArrayList;

public class AnimationSet extends Animation {
	private final ArrayList<Animation> parts = new ArrayList<Animation>();

	public AnimationSet() {
		super(0, 0);
	}

	public AnimationSet add(Animation part) {
		parts.add(part);
		return this;
	}

	@Override
	public void start() {
		super.start();
		for (Animation part : parts) {
			part.start();
		}
	}

	@Override
	boolean advance(long now, long t) {
		boolean done = true;
		for (Animation part : parts) {
			done &= part.step(now);
		}
		return done;
	}
}
