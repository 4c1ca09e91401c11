// Stand-in for the 3D engine (com.weldator.ku3d): it draws nothing; the card transition, timed as in Transition.
package com.weldator.ku3d.effect.transition;

import android.graphics.Bitmap;

import com.weldator.ku3d.render.SceneRenderer;

public class CardTransition extends Transition {
	CardTransition(SceneRenderer renderer, Bitmap to) {
		super(renderer, to, 1200);
	}

	public static Transition create(CardStyle style, SceneRenderer renderer, Bitmap from, Bitmap to,
			int width, int height, int size) {
		return new CardTransition(renderer, to);
	}
}
