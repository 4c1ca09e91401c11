// Stand-in for the 3D engine (com.weldator.ku3d): it draws nothing; changes a sprite's colour, timed like a sprite animation.
package com.weldator.ku3d.animation;

public class ColorAnimation extends SpriteAnimation {
	public ColorAnimation(int frames, int loops) {
		super(frames, loops);
	}
}
