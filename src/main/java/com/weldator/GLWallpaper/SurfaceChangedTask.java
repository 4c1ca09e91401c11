/*
 * Stores one surfaceChanged call's holder, format and size; run() passes them unchanged to the
 * pending view's surfaceChanged.
 */
package com.weldator.GLWallpaper;

import android.view.SurfaceHolder;

/**
 * Replays a surface change that arrived before the surface was created.
 */
class SurfaceChangedTask implements Runnable {
    final PendingGLSurfaceView view;
    final SurfaceHolder holder;
    final int format, w, h;
    SurfaceChangedTask(PendingGLSurfaceView view, SurfaceHolder holder, int format, int w, int h) {
        this.view = view;
        this.holder = holder;
        this.format = format;
        this.w = w;
        this.h = h;
    }
    @Override
    public void run() {
        view.surfaceChanged(holder, format, w, h);
    }
}
