// Stand-in for the 3D engine (com.weldator.ku3d): it draws nothing; told when a transition starts and ends.
package com.weldator.ku3d.effect.transition;

public interface TransitionListener {
	void onTransitionStart(Transition t);

	void onTransitionEnd(Transition t);
}
