// Stand-in for the 3D engine (com.weldator.ku3d): it draws nothing; the slide transition, timed as in Transition.
package com.weldator.ku3d.effect.transition;

import android.graphics.Bitmap;

import com.weldator.ku3d.render.SceneRenderer;

public class SlideTransition extends Transition {
	SlideTransition(SceneRenderer renderer, Bitmap to) {
		super(renderer, to, 800);
	}

	public static Transition create(SlideStyle style, SceneRenderer renderer, Bitmap from, Bitmap to,
			int size) {
		return new SlideTransition(renderer, to);
	}
}
