package com.weldator.GLWallpaper;

import android.opengl.GLSurfaceView;

/**
 * Replays setGLWrapper after glView exists, so the call forwards directly.
 */
class GLWrapperTask implements Runnable {
    final PendingGLSurfaceView view;
    final GLSurfaceView.GLWrapper glWrapper;
    GLWrapperTask(PendingGLSurfaceView view, GLSurfaceView.GLWrapper glWrapper) {
        this.view = view;
        this.glWrapper = glWrapper;
    }
    @Override
    public void run() {
        view.setGLWrapper(glWrapper);
    }
}
