/*
 * Drives the first sprite part of the effect's main loop. At the first frame update after each
 * start, it makes the layer fully opaque. When the part ends, it sets the layer's frame range to
 * (1, 1).
 */
package com.b;

import com.weldator.ku3d.animation.Animation;
import com.weldator.ku3d.animation.AnimationListenerAdapter;
import com.weldator.ku3d.node.SpriteNode;

class FlashListener extends AnimationListenerAdapter {
	/**
	 * Set on start and cleared after the first update, so alpha is forced to 1 only once per run.
	 */
	private boolean flashPending;

	final SpriteNode layer;
	
	final GlassEffect effect;

	FlashListener(GlassEffect effect, SpriteNode layer) {
		this.effect = effect;
		this.layer = layer;
	}

	@Override
	public void onAnimationStart(Animation anim) {
		this.flashPending = true;
	}

	@Override
	public void onAnimationEnd(Animation anim) {
		this.layer.setFrameRange(1, 1);
	}

	@Override
	public void onAnimationUpdate(Animation anim) {
		if (this.flashPending) {
			this.layer.setAlpha(1.0f);
			this.flashPending = false;
		}
	}
}
