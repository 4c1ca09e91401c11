/*
 * Deferred call that, when run, hands the stored EGL context factory to the view's context-factory
 * setter, keeping its place in the queue.
 */
package com.weldator.GLWallpaper;

import android.opengl.GLSurfaceView;

class ContextFactoryTask implements Runnable {
    final PendingGLSurfaceView view;
    final GLSurfaceView.EGLContextFactory factory;
    ContextFactoryTask(PendingGLSurfaceView view, GLSurfaceView.EGLContextFactory factory) {
        this.view = view;
        this.factory = factory;
    }
    @Override
    public void run() {
        view.setEGLContextFactory(factory);
    }
}
