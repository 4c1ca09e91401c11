package com.b;

import android.graphics.Bitmap;
import android.view.MotionEvent;

import com.weldator.ku3d.core.Engine;
import com.weldator.ku3d.render.RenderCallback;
import com.weldator.ku3d.render.SceneRenderer;

import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Base of the GL gallery effects: the album's images, decoded one ahead on the executor behind
 * imageLock, the surface size and the hooks the effects override. It registers itself as its
 * renderer's callback, so surface changes reach it.
 */
public abstract class BaseGalleryView implements RenderCallback {

	/** a waiter for a requested image waits on it; the executor wakes it once the image is loaded. */
	static final Object nextImageMonitor = new Object();

	final SceneRenderer renderer;

	final Engine view;

	List<String> imagePaths;

	ListIterator<String> imageIterator;

	final ReentrantReadWriteLock imageLock = new ReentrantReadWriteLock();

	Bitmap currentImage;

	Bitmap nextImage;

	/** the last loaded image until GlassEffect takes it. */
	Bitmap pendingBitmap;

	Bitmap lastImage;

	int waitingCount;

	final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "GalleryLoader");
			t.setDaemon(true);
			return t;
		}
	});

	int width;

	int height;

	int viewWidth;

	int viewHeight;

	float scaleOverride;

	/** set by setFactor; above zero it replaces the speed of the host. */
	float fixedSpeed;

	private volatile boolean paused;

	BaseGalleryView(Engine engine, List<String> items) {
		this((SceneRenderer) engine, items);
	}

	BaseGalleryView(SceneRenderer renderer, List<String> items) {
		this.renderer = renderer;
		this.view = (Engine) renderer;
		setItems(items);
		renderer.setCallback(this);
	}

	/** takes the effect's resource (GlassEffect's sprite sheet); safe right after construction. */
	public void setup(String effectConfig) {
		setResourcePath(effectConfig);
	}

	public void setFactor(float factor) {
		fixedSpeed = factor;
	}

	/** swaps the album in place: the next image loaded is the new album's first. */
	public void setItems(List<String> items) {
		Lock l = imageLock.writeLock();
		l.lock();
		try {
			imagePaths = items;
			imageIterator = items.listIterator();
		} finally {
			l.unlock();
		}
	}

	/** stops loading; the effect stays paused, so steps still posted to the renderer do nothing. */
	public void release() {
		paused = true;
		executor.shutdownNow();
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	public boolean isPaused() {
		return paused;
	}

	/**
	 * decodes the album's next image, after the last comes the first, as nextImage and as the
	 * pending one; callers hold the write lock.
	 */
	void loadNextImage() {
		if (!imageIterator.hasNext()) {
			imageIterator = imagePaths.listIterator();
		}
		nextImage = GlRendererFactory.decodeBitmap(imageIterator.next(), width, height);
		pendingBitmap = nextImage;
	}

	/**
	 * loads the next image on the executor, then wakes the waiters; false when released.
	 */
	boolean requestNextImage() {
		if (executor.isShutdown()) {
			return false;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Lock l = imageLock.writeLock();
				l.lock();
				try {
					loadNextImage();
				} finally {
					l.unlock();
				}
				synchronized (nextImageMonitor) {
					waitingCount = 0;
					nextImageMonitor.notifyAll();
				}
			}
		});
		return true;
	}

	void prepareNextImage() {
		requestNextImage();
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int w, int h) {
		width = viewWidth = w;
		height = viewHeight = h;
	}

	public float getSpeed() {
		return 1;
	}

	public float getScale() {
		return 1;
	}

	public void setResourcePath(String resPath) {
	}

	public void startAtIndex(int startIdx) {
	}

	public boolean fillPreviousIndex(int[] prevIdx) {
		return false;
	}

	public boolean updateImages(int[] ids) {
		return false;
	}

	public void setCenterIndex(int centerIdx) {
	}

	public void onCaption(String caption) {
	}

	public boolean onDownEvent(MotionEvent event) {
		return false;
	}

	public void onTouchStart(MotionEvent event) {
	}

	public void onTouchEnd(MotionEvent event) {
	}

	public boolean onScrollEvent(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	public boolean onFlingEvent(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	public boolean onSingleTap(MotionEvent event) {
		return false;
	}
}
