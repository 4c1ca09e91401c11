// Stand-in for the 3D engine (com.weldator.ku3d): it draws nothing; runs its parts one after another.
package com.weldator.ku3d.animation;

import java.util.ArrayList;

public class AnimationSequence extends Animation {
	private final ArrayList<Animation> parts = new ArrayList<Animation>();

	private int index;

	public AnimationSequence() {
		super(0, 0);
	}

	public AnimationSequence add(Animation part) {
		parts.add(part);
		return this;
	}

	@Override
	public void start() {
		super.start();
		index = 0;
		for (Animation part : parts) {
			part.start();
		}
	}

	@Override
	boolean advance(long now, long t) {
		while (index < parts.size() && parts.get(index).step(now)) {
			index++;
		}
		return index == parts.size();
	}
}
