/*
 * Listens to a single transition. When that transition ends without this object having been
 * cancelled, it queues the view's start task so that the next transition follows.
 */
package com.b;

import com.weldator.ku3d.effect.transition.Transition;
import com.weldator.ku3d.effect.transition.TransitionListener;

class TransitionCallback implements TransitionListener {
	final GalleryEffectView owner;
	Transition transition;
	boolean cancelled;
	
	public TransitionCallback(GalleryEffectView view, Transition transition){
		owner = view;
		this.transition = transition;
		this.cancelled = false;
	}

	public void cancel(){
		// The flag is set before the transition is cancelled, so if cancelling reports an end, no
		// new start is queued.
		cancelled = true;
		transition.cancel();
	}

	@Override
	public void onTransitionStart(Transition t) {
		// don't need to do anything
	}

	@Override
	public void onTransitionEnd(Transition t) {
		if (!cancelled){
			owner.renderer.queueEvent(owner.startNextTask);
		}
	}
}
