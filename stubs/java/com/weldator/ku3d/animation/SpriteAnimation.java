// Stand-in for the 3D engine (com.weldator.ku3d): it draws nothing; plays a sprite's frames with effects; it lasts the longest effect's time, loops times.
package com.weldator.ku3d.animation;

public class SpriteAnimation extends Animation {
	private final int frames;

	private final int loops;

	public SpriteAnimation(int frames, int loops) {
		super(0, 0);
		this.frames = frames;
		this.loops = loops;
	}

	public SpriteAnimation addEffect(Object effect, TimingProvider timing) {
		return addEffect(effect, timing.getDuration(frames, 0, 1, 0), timing.getOffset(frames, 0, 1, 0));
	}

	public SpriteAnimation addEffect(Object effect, float duration, float delay) {
		this.duration = Math.max(this.duration, loops * (long) (delay + duration));
		return this;
	}
}
