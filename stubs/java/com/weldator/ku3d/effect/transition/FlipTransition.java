// Stand-in for the 3D engine (com.weldator.ku3d): it draws nothing; the flip transition, timed as in Transition.
package com.weldator.ku3d.effect.transition;

import android.graphics.Bitmap;

import com.weldator.ku3d.render.SceneRenderer;

public class FlipTransition extends Transition {
	FlipTransition(SceneRenderer renderer, Bitmap to) {
		super(renderer, to, 1000);
	}

	public static Transition create(FlipStyle style, SceneRenderer renderer, Bitmap from, Bitmap to,
			int width, int height, int size) {
		return new FlipTransition(renderer, to);
	}
}
