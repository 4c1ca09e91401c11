/*
 * Runs a slideshow over a list of image paths and animates each change of image with a 3D
 * transition, cycling through every style of eight transition families. Starting at an index
 * cancels any running transition, shows the loaded image as a still mesh that fills the view, and
 * passes loading of the next image to the executor. That task then queues the shared start task on
 * the renderer's event queue. Each finished transition queues the next start through its callback,
 * a surface change restarts the chain through a reset task, and a single tap cancels the running
 * transition or queues a start.
 */
package com.b;

import android.content.Context;
import android.view.MotionEvent;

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
import com.weldator.ku3d.effect.transition.Transition;
import com.weldator.ku3d.effect.transition.ZoomStyle;
import com.weldator.ku3d.effect.transition.ZoomTransition;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

@SuppressWarnings("rawtypes")
public class GalleryEffectView extends BaseGalleryView implements com.weldator.ku3d.render.RenderCallback{

	/**
	 * TransitionStartTask indexes this array with transitionIndex, so this order is the order in
	 * which families are shown, and each entry needs a matching branch there.
	 */
	static final Class[] transitionClasses = {CubeTransition.class, FlipTransition.class, TileTransition.class, ZoomTransition.class, 
		PageCurlTransition.class, CardTransition.class, SlideTransition.class, StripTransition.class};
	
	private static int transitionKinds =
		CubeStyle.values().length +
		FlipStyle.values().length +
		TileStyle.values().length +
		ZoomStyle.values().length +
		PageCurlStyle.values().length +
		CardStyle.values().length +
		SlideStyle.values().length + 
		StripStyle.values().length;
	
	private GalleryRenderer galleryRenderer;
	
	/** caches the global image scale */
	float scale = 1.0f;

	// transition defaults
	int cardWidth = 400;
	int edgeSize = 64;
	int gapSize = 48;
	int flipSize = 1600;
	/**
	 * TransitionStartTask recomputes these sizes whenever the scale changes, dividing the same
	 * base numbers by the scale; for example, a scale of 2 gives cubeSize 800 and gapSize 24.
	 */
	int cubeSize = 1600;
	int stripSize = 1600;
	int slideSize = 1600;
	int zoomSize = 1600;
	int cardSize = 1040;
	float pageRadius = 640;
	
	/**
	 * These pick the family in transitionClasses and the style within it, and both advance each
	 * time a transition is created.
	 */
	int transitionIndex = 0;
	int variantIndex = 0;

	public GalleryEffectView(Context context, com.weldator.ku3d.render.SceneRenderer sceneRenderer, List<String> list){
		super(sceneRenderer, list);
		// galleryRenderer stays null unless the renderer is a GalleryRenderer, and getScale then
		// falls back to 1.
		if( renderer!=null && renderer instanceof GalleryRenderer){
			galleryRenderer = (GalleryRenderer)renderer;
		}
		renderer.setCallback(this);
	}

	@Override
	public boolean fillPreviousIndex(int[] prevIdx) {
		// Steps two back from the iterator cursor and wraps once by adding the list size: with
		// five paths and previousIndex 0, the result is -1 + 5 = 4.
		prevIdx[0] = imageIterator.previousIndex()-1;
		if( prevIdx[0]<0 ){
			prevIdx[0] = prevIdx[0]+imagePaths.size();
		}
		return true;
	}

	@Override
	public void startAtIndex(int startIdx){

		// Places the cursor so that the next element read is the one at startIdx; listIterator
		// throws for an index outside 0..size.
		imageIterator = imagePaths.listIterator(startIdx);

		if (activeTransition!=null){
			activeTransition.cancel();
			activeTransition = null;
		}
		
		loadNextImage();

		currentImage = nextImage;
		renderer.clearScene();

		com.weldator.ku3d.mesh.ImageMesh image = new com.weldator.ku3d.mesh.ImageMesh(
				currentImage,1,1,width,height);
		renderer.addMesh(image);

		executor.execute(new NextTransitionTask(this));
	
	}

	@Override
	public void onCaption(String caption) {
	}

	@Override
	public float getScale() {
		// Takes a positive scaleOverride first, then the renderer's metrics, and otherwise 1.
		float scale = 1;
		if( scaleOverride>0 ){
			scale = scaleOverride;
		}else if( galleryRenderer!=null && galleryRenderer.metrics!=null ){
			scale = galleryRenderer.metrics.getScale();
		}
		return scale;
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int w, int h) {
		super.onSurfaceChanged(gl, w, h);
		// Queues a reset on the executor so that a new transition chain begins after the size
		// change.
		scheduleTransition();
	}

	private void scheduleTransition() {
		if (executor != null) {
			executor.execute(new TransitionResetTask(this));
		}
	}

	/**
	 * The start task, the reset task and the tap handler all write these; a tap cancels
	 * activeTransition but leaves activeCallback in place.
	 */
	Transition activeTransition;
	TransitionCallback activeCallback;
	/**
	 * Every place that starts a transition queues this one shared instance, and
	 * TransitionStartTask relies on that when it locks on itself.
	 */
	Runnable startNextTask = new TransitionStartTask(this);

	@Override
	public boolean onDownEvent(MotionEvent event) {
		return true;
	}

	@Override
	public void onTouchStart(MotionEvent event) {

	}

	@Override
	public void onTouchEnd(MotionEvent event) {

	}

	@Override
	public boolean onScrollEvent(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {


		return false;
	}

	@Override
	public boolean onFlingEvent(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		return false;
	}

	@Override
	public boolean onSingleTap(MotionEvent event) {

		// a tap stops the running transition, or starts the next one if none is running
		if (activeTransition != null){
			activeTransition.cancel();
			activeTransition = null;
		} else {

			renderer.queueEvent(startNextTask);
		}

		return false;
	}
}
