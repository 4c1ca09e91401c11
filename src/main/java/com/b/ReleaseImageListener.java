/*
 * When the incoming image's slide ends, removes whatever the effect currently holds as
 * currentImage from the view.
 */
package com.b;

import com.weldator.ku3d.animation.Animation;
import com.weldator.ku3d.animation.AnimationListenerAdapter;

class ReleaseImageListener extends AnimationListenerAdapter  {

	final GlassEffect effect;
	
	ReleaseImageListener(GlassEffect effect) {
		this.effect = effect;
	}
	
	@Override
	public void onAnimationEnd(Animation anim) {
		effect.view.removeNode(effect.currentImage);
	}
	
}
