/*
 * Deferred visibility change that resumes or pauses the view's real GL view directly, so it must
 * run only after that view exists.
 */
package com.weldator.GLWallpaper;

class VisibilityTask implements Runnable {
    final PendingGLSurfaceView view;
    final boolean resumed;
    VisibilityTask(PendingGLSurfaceView view, boolean resumed) {
        this.view = view;
        this.resumed = resumed;
    }
    @Override
    public void run() {
    	if (resumed) {
    		view.glView.onResume();
    	} else {
    		view.glView.onPause();
    	}
    }
}
