// Stand-in for the 3D engine (com.weldator.ku3d): it draws nothing; the listener an animation reports to.
package com.weldator.ku3d.animation;

public interface AnimationListener {
	void onAnimationStart(Animation anim);

	void onAnimationUpdate(Animation anim);

	void onAnimationEnd(Animation anim);

	void onAnimationCancel(Animation anim);
}
