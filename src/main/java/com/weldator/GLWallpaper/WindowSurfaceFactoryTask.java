/*
 * Deferred call that, when run, hands the stored EGL window surface factory to the view's setter,
 * keeping its place among the queued calls.
 */
package com.weldator.GLWallpaper;

import android.opengl.GLSurfaceView;

class WindowSurfaceFactoryTask implements Runnable {
    final PendingGLSurfaceView view;
    final GLSurfaceView.EGLWindowSurfaceFactory factory;
    WindowSurfaceFactoryTask(PendingGLSurfaceView view, GLSurfaceView.EGLWindowSurfaceFactory factory) {
        this.view = view;
        this.factory = factory;
    }
    @Override
    public void run() {
        view.setEGLWindowSurfaceFactory(factory);
    }
}
