package com.weldator.GLWallpaper;

/**
 * Replays setRenderMode after glView exists, so the call forwards directly.
 */
class RenderModeTask implements Runnable {
    final PendingGLSurfaceView view;
    final int renderMode;
    RenderModeTask(PendingGLSurfaceView view, int renderMode) {
        this.view = view;
        this.renderMode = renderMode;
    }
    @Override
    public void run() {
        view.setRenderMode(renderMode);
    }
}
