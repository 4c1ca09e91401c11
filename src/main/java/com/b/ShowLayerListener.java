/*
 * Shows the layer on each update of the second AreaPath part, undoing the hide that
 * ResetLayerListener applied when the part before it ended.
 */
package com.b;

import com.weldator.ku3d.animation.Animation;
import com.weldator.ku3d.animation.AnimationListenerAdapter;
import com.weldator.ku3d.node.SpriteNode;

class ShowLayerListener extends AnimationListenerAdapter {
	final SpriteNode layer;

	final GlassEffect effect;

	ShowLayerListener(GlassEffect effect, SpriteNode layer) {
		this.effect = effect;
		this.layer = layer;
	}

	@Override
	public void onAnimationUpdate(Animation anim) {
		this.layer.setVisible(true);
	}
}
