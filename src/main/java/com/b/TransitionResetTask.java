/*
 * Restarts the slideshow after a surface change. It cancels any running transition and its
 * callback, then, while holding the write lock, loads two images, makes the first of them current,
 * and queues the start task.
 */
package com.b;

import java.util.concurrent.locks.Lock;

class TransitionResetTask implements Runnable {
	final GalleryEffectView owner;
	TransitionResetTask(GalleryEffectView view){
		owner = view;
	}
	
	@Override
	public void run() {
		// clear pending transition
		if (owner.activeTransition !=null){
			owner.activeTransition.cancel();
			if (owner.activeCallback != null){
				// Cancelling the old callback stops its end event from queuing a second start
				// alongside the one queued below.
				owner.activeCallback.cancel();
				owner.activeCallback = null;
			}
			owner.activeTransition = null;
		}

		Lock writeLock = owner.imageLock.writeLock();
		try {
			writeLock.lockInterruptibly();
			try {

				owner.loadNextImage();

				// set the current to the next
				owner.currentImage = owner.nextImage;
				owner.loadNextImage();

				owner.renderer.queueEvent(owner.startNextTask);
			} finally {
				writeLock.unlock();
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
