/*
 * Deferred call that, when run, passes the stored depth flag to the view's boolean config-chooser
 * setter.
 */
package com.weldator.GLWallpaper;

class BooleanConfigChooserTask implements Runnable {
    final PendingGLSurfaceView view;
    final boolean needDepth;
    BooleanConfigChooserTask(PendingGLSurfaceView view, boolean needDepth) {
        this.view = view;
        this.needDepth = needDepth;
    }
    @Override
    public void run() {
        view.setEGLConfigChooser(needDepth);
    }
}
