/*
 * Deferred call that, when run, hands the stored EGL config chooser to the view's chooser setter,
 * keeping the order in which calls were queued.
 */
package com.weldator.GLWallpaper;

import android.opengl.GLSurfaceView;

class ConfigChooserTask implements Runnable {
    final PendingGLSurfaceView view;
    final GLSurfaceView.EGLConfigChooser chooser;
    ConfigChooserTask(PendingGLSurfaceView view, GLSurfaceView.EGLConfigChooser chooser) {
        this.view = view;
        this.chooser = chooser;
    }
    @Override
    public void run() {
        view.setEGLConfigChooser(chooser);
    }
}
