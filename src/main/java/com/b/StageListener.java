package com.b;

import com.weldator.ku3d.animation.Animation;
import com.weldator.ku3d.animation.AnimationListenerAdapter;
import com.weldator.ku3d.node.SpriteNode;

/**
 * Attached to the second Z-rotation part. It shows the layer on each update, after
 * ReleaseLayerListener hid it, and sets the frame range to (0, 1) when the part ends.
 */
class StageListener extends AnimationListenerAdapter {
	final SpriteNode layer;
	
	final GlassEffect effect;

	StageListener(GlassEffect effect, SpriteNode layer) {
		this.effect = effect;
		this.layer = layer;
	}

	@Override
	public void onAnimationUpdate(Animation anim) {
		this.layer.setVisible(true);
	}

	@Override
	public void onAnimationEnd(Animation anim) {
		this.layer.setFrameRange(0, 1);
	}
}
