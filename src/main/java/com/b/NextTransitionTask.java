/*
 * Runs on the view's executor, loading the next image while holding the image write lock and then
 * queuing the shared start task on the renderer's event queue.
 */
package com.b;

import java.util.concurrent.locks.Lock;

class NextTransitionTask implements Runnable {
	final GalleryEffectView owner;
	NextTransitionTask(GalleryEffectView view){
		owner = view;
	}
	
	@Override
	public void run() {
		Lock writeLock = owner.imageLock.writeLock();
		try {
			writeLock.lockInterruptibly();
			try {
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
