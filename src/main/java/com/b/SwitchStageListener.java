/*
 * When the ninth part of the main loop ends, sets the layer's frame range to (2, 3) before the
 * 30-frame AreaPath part starts.
 */
package com.b;

import com.weldator.ku3d.animation.Animation;
import com.weldator.ku3d.animation.AnimationListenerAdapter;
import com.weldator.ku3d.node.SpriteNode;

class SwitchStageListener extends AnimationListenerAdapter {
	final SpriteNode layer;
	
	final GlassEffect effect;

	SwitchStageListener(GlassEffect effect, SpriteNode layer) {
		this.effect = effect;
		this.layer = layer;
	}

	@Override
	public void onAnimationEnd(Animation anim) {
		this.layer.setFrameRange(2, 3);
	}
}
