// Stand-in for the 3D engine (com.weldator.ku3d): it draws nothing; the strip transition, timed as in Transition.
package com.weldator.ku3d.effect.transition;

import android.graphics.Bitmap;

import com.weldator.ku3d.render.SceneRenderer;

public class StripTransition extends Transition {
	StripTransition(SceneRenderer renderer, Bitmap to) {
		super(renderer, to, 1000);
	}

	public static Transition create(StripStyle style, SceneRenderer renderer, Bitmap from, Bitmap to,
			int size) {
		return new StripTransition(renderer, to);
	}
}
