// Stand-in for the 3D engine (com.weldator.ku3d): it draws nothing; the tile transition, timed as in Transition.
package com.weldator.ku3d.effect.transition;

import android.graphics.Bitmap;

import com.weldator.ku3d.render.SceneRenderer;

public class TileTransition extends Transition {
	TileTransition(SceneRenderer renderer, Bitmap to) {
		super(renderer, to, 1500);
	}

	public static Transition create(TileStyle style, SceneRenderer renderer, Bitmap from, Bitmap to,
			int width, int height, int cols, int rows, int cardWidth, int edge, int gap) {
		return new TileTransition(renderer, to);
	}
}
