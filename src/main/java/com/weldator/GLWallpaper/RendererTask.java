/*
 * Deferred call that, when run, sets the stored renderer on the view, which then pauses it if the
 * engine is hidden.
 */
package com.weldator.GLWallpaper;

import android.opengl.GLSurfaceView;

class RendererTask implements Runnable {
    final PendingGLSurfaceView view;
    final GLSurfaceView.Renderer renderer;
    RendererTask(PendingGLSurfaceView view, GLSurfaceView.Renderer renderer) {
        this.view = view;
        this.renderer = renderer;
    }
    @Override
    public void run() {
        view.setRenderer(renderer);
    }
}
