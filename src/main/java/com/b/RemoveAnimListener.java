/*
 * Drops the finished animation from the effect's list without posting the next stage, unlike the
 * effect's own onAnimationEnd.
 */
package com.b;

import com.weldator.ku3d.animation.Animation;
import com.weldator.ku3d.animation.AnimationListenerAdapter;

class RemoveAnimListener extends AnimationListenerAdapter {
	final GlassEffect effect;

	RemoveAnimListener(GlassEffect effect) {
		this.effect = effect;
	}

	@Override
	public void onAnimationEnd(Animation anim) {
		effect.animations.remove(anim);
	}
}
