package com.weldator.GLWallpaper;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

/**
 * The real GL view behind a PendingGLSurfaceView. It draws on the wallpaper's surface, which it
 * reaches through the pending view's holder.
 */
class GLWallpaperView extends GLSurfaceView {

	private final PendingGLSurfaceView pendingView;

	GLWallpaperView(PendingGLSurfaceView pendingView, Context context) {
		super(context);
		this.pendingView = pendingView;
	}

	@Override
	public SurfaceHolder getHolder() {
		// Null while the superclass constructor runs, which registers with this view's own holder.
		return pendingView == null ? super.getHolder() : pendingView.getHolder();
	}

	/**
	 * Stops the GL thread.
	 */
	@Override
	public void finalize() {
		try {
			super.finalize();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
