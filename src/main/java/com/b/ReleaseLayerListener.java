/*
 * When the circle-path sprite part ends, sets the layer's frame range to (1, 1) and hides the
 * layer until StageListener's next update shows it again.
 */
package com.b;

import com.weldator.ku3d.animation.Animation;
import com.weldator.ku3d.animation.AnimationListenerAdapter;
import com.weldator.ku3d.node.SpriteNode;

class ReleaseLayerListener extends AnimationListenerAdapter {
	final SpriteNode layer;

	final GlassEffect effect;

	ReleaseLayerListener(GlassEffect effect, SpriteNode layer) {
		this.effect = effect;
		this.layer = layer;
	}

	@Override
	public void onAnimationEnd(Animation anim) {
		this.layer.setFrameRange(1, 1);
		this.layer.setVisible(false);
	}
}
