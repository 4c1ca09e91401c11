/*
 * Starts one transition and runs on the renderer's event queue, where the other tasks put it. It
 * first makes sure a next image exists, requesting one and waiting on the shared monitor if
 * needed. It then takes the current and next bitmaps, makes the next one current and clears
 * nextImage. When both bitmaps are present, it requests the following image, builds the transition
 * for the current family and style, advances the indices, and starts the transition with a fresh
 * callback whose end queues this task again.
 */
package com.b;

import android.graphics.Bitmap;
import android.util.Log;

import com.weldator.ku3d.effect.transition.CardStyle;
import com.weldator.ku3d.effect.transition.CardTransition;
import com.weldator.ku3d.effect.transition.CubeStyle;
import com.weldator.ku3d.effect.transition.CubeTransition;
import com.weldator.ku3d.effect.transition.FlipStyle;
import com.weldator.ku3d.effect.transition.FlipTransition;
import com.weldator.ku3d.effect.transition.PageCurlStyle;
import com.weldator.ku3d.effect.transition.PageCurlTransition;
import com.weldator.ku3d.effect.transition.SlideStyle;
import com.weldator.ku3d.effect.transition.SlideTransition;
import com.weldator.ku3d.effect.transition.StripStyle;
import com.weldator.ku3d.effect.transition.StripTransition;
import com.weldator.ku3d.effect.transition.TileStyle;
import com.weldator.ku3d.effect.transition.TileTransition;
import com.weldator.ku3d.effect.transition.ZoomStyle;
import com.weldator.ku3d.effect.transition.ZoomTransition;

import java.util.concurrent.locks.Lock;

class TransitionStartTask implements Runnable {
	final GalleryEffectView owner;
	TransitionStartTask(GalleryEffectView view){
		owner = view;
	}
	
	@Override
	public void run() {
		boolean requested;
		Lock readLock = owner.imageLock.readLock();
		// Double-checked under nextImageMonitor. If no next image is loaded, it requests one and
		// blocks until notified. requested records that the request was already made.
		if (owner.nextImage == null){
			synchronized (BaseGalleryView.nextImageMonitor) {
				if (owner.nextImage == null){
					owner.waitingCount++;
					// The task waits only when the request returns true; otherwise nextImage may
					// still be null, and the null checks below handle that.
					if( owner.requestNextImage() ){
						try {
							Log.d("GalleryEffect","mStartNextTransition.run(), mNextImage == null, wait for next image.");
							// wait releases the monitor until something notifies on it; an
							// interrupt is printed and the task continues.
							BaseGalleryView.nextImageMonitor.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					requested = true;
				} else {
					requested = false;
				}
			}
			Log.d("GalleryEffect","mStartNextTransition.run(), mNextImage == null, " +
					"wait and got result:" +owner.nextImage);
		} else {
			requested = false;
		}

		Bitmap start;
		Bitmap next;
		try {
			readLock.lock();
			if (owner.currentImage == null){
				// try to recover by finding a non-null image
				for (int i = 0; owner.nextImage == null && i < 100; i++){
					// Makes at most 100 attempts; if all of them leave nextImage null, start stays
					// null and no transition is built.
					owner.loadNextImage();
				}
				// In this recovery case start and next are the same bitmap, so the transition goes
				// from the image to itself.
				start = owner.nextImage;
			} else {
				start = owner.currentImage;
			}
			next = owner.nextImage;

			// Clearing nextImage makes the next run wait for, or request, a fresh image.
			owner.currentImage = owner.nextImage;
			owner.nextImage = null;

		} finally {
			readLock.unlock();
		}

		// When either bitmap is missing, nothing in this run queues another start, so the chain
		// continues only when a tap, a reset or NextTransitionTask queues one.
		if (start != null && next != null){
			// Skips a second request when the wait block above has already made one.
			if( requested == false ){
				owner.requestNextImage();
			}
			
			@SuppressWarnings("rawtypes")
			Class transition = GalleryEffectView.transitionClasses[owner.transitionIndex];
			float scale = owner.getScale();
			boolean rescale = false;
			// Sizes are recomputed only when the scale differs from the cached value; for example,
			// a scale of 2 gives cubeSize 800, cardWidth 200, edgeSize 32, cardSize 520 and
			// pageRadius 320.
			if( scale != owner.scale ){
				owner.scale = scale;
				rescale = true;
			}
			// Locks on this task object, which the view queues as one shared instance, so two runs
			// cannot rebuild the scene at the same time.
			synchronized( this ){
				owner.renderer.clearScene();
				int variantCount = 0;
				// Each branch selects its style as variantIndex modulo that family's style count
				// and builds the transition from start to next.
				if (transition == CubeTransition.class){
					variantCount = CubeStyle.values().length;
					if( rescale ) owner.cubeSize = (int)(1600f/scale);
					owner.activeTransition = CubeTransition.create(CubeStyle.values()[owner.variantIndex%variantCount], owner.renderer, start, next, owner.width, owner.height, owner.cubeSize);
				} else if (transition == SlideTransition.class){
					variantCount = SlideStyle.values().length;
					if( rescale ) owner.slideSize = (int)(1600f/scale);
					owner.activeTransition = SlideTransition.create(SlideStyle.values()[owner.variantIndex%variantCount], owner.renderer, start, next, owner.slideSize);
				} else if (transition == FlipTransition.class){
					variantCount = FlipStyle.values().length;
					if( rescale ) owner.flipSize = (int)(1600f/scale);
					owner.activeTransition = FlipTransition.create(FlipStyle.values()[owner.variantIndex%variantCount], owner.renderer, start, next, owner.width, owner.height, owner.flipSize);
				} else if (transition == TileTransition.class){
					variantCount = TileStyle.values().length;
					if( rescale ) {
						owner.cardWidth = (int)(400f/scale);
						owner.edgeSize = (int)(64f/scale);
						owner.gapSize = (int)(48f/scale);
					}
					owner.activeTransition = TileTransition.create(TileStyle.values()[owner.variantIndex%variantCount], owner.renderer, start, next, owner.width, owner.height, 7,4, owner.cardWidth, owner.edgeSize, owner.gapSize); 
				} else if (transition == StripTransition.class){
					variantCount = StripStyle.values().length;
					if( rescale ) owner.stripSize = (int)(1600f/scale);
					owner.activeTransition = StripTransition.create(StripStyle.values()[owner.variantIndex%variantCount], owner.renderer, start, next, owner.stripSize);
				} else if (transition == ZoomTransition.class){
					variantCount = ZoomStyle.values().length;
					if( rescale ) owner.zoomSize = (int)(1600f/scale);
					owner.activeTransition = ZoomTransition.create(ZoomStyle.values()[owner.variantIndex%variantCount], owner.renderer, start, next, owner.width, owner.height, owner.zoomSize);
				} else if (transition == CardTransition.class){
					variantCount = CardStyle.values().length;
					if( rescale ) owner.cardSize = (int)(1040f/scale);
					owner.activeTransition = CardTransition.create(CardStyle.values()[owner.variantIndex%variantCount], owner.renderer, start, next, owner.width, owner.height,owner.cardSize);
				} else if (transition == PageCurlTransition.class){
					variantCount = PageCurlStyle.values().length;
					if( rescale ) owner.pageRadius = 640f/scale;
					owner.activeTransition = PageCurlTransition.create(PageCurlStyle.values()[owner.variantIndex%variantCount], owner.renderer, start, next, owner.width, owner.height, 5, 70f, 100f,owner.pageRadius);
				}

				// After the family's last style the index moves to the next family; for example,
				// with three cube styles, variantIndex 0, 1 and 2 are shown, and reaching 3 moves
				// on to FlipTransition with variantIndex 0.
				owner.variantIndex++;
				if( variantCount == owner.variantIndex ){
					owner.transitionIndex++;
					// Wraps from the eighth family back to the first.
					owner.transitionIndex %= GalleryEffectView.transitionClasses.length;
					owner.variantIndex = 0;
				}

				// Cancelling the previous callback stops its end event from queuing a duplicate
				// start.
				if (owner.activeCallback != null){
					owner.activeCallback.cancel();
				}
				owner.activeCallback = new TransitionCallback(owner, owner.activeTransition);
				// A callback is created even when no transition was built, but start is called
				// only on a non-null transition.
				if (owner.activeTransition != null) {
					owner.activeTransition.setListener(owner.activeCallback).start();
				}
			}
		}
	}
}
