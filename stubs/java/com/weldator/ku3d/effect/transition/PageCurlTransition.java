// Stand-in for the 3D engine (com.weldator.ku3d): it draws nothing; the page curl transition, timed as in Transition.
package com.weldator.ku3d.effect.transition;

import android.graphics.Bitmap;

import com.weldator.ku3d.render.SceneRenderer;

public class PageCurlTransition extends Transition {
	PageCurlTransition(SceneRenderer renderer, Bitmap to) {
		super(renderer, to, 1200);
	}

	public static Transition create(PageCurlStyle style, SceneRenderer renderer, Bitmap from, Bitmap to,
			int width, int height, int steps, float angle, float shadow, float radius) {
		return new PageCurlTransition(renderer, to);
	}
}
