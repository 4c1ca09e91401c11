// Stand-in for the 3D engine (com.weldator.ku3d): it draws nothing; the zoom transition, timed as in Transition.
package com.weldator.ku3d.effect.transition;

import android.graphics.Bitmap;

import com.weldator.ku3d.render.SceneRenderer;

public class ZoomTransition extends Transition {
	ZoomTransition(SceneRenderer renderer, Bitmap to) {
		super(renderer, to, 1000);
	}

	public static Transition create(ZoomStyle style, SceneRenderer renderer, Bitmap from, Bitmap to,
			int width, int height, int size) {
		return new ZoomTransition(renderer, to);
	}
}
