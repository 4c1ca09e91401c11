// Stand-in for the 3D engine (com.weldator.ku3d): it draws nothing; a listener that ignores every call.
package com.weldator.ku3d.animation;

public abstract class AnimationListenerAdapter implements AnimationListener {
	@Override
	public void onAnimationStart(Animation anim) {
	}

	@Override
	public void onAnimationUpdate(Animation anim) {
	}

	@Override
	public void onAnimationEnd(Animation anim) {
	}

	@Override
	public void onAnimationCancel(Animation anim) {
	}
}
