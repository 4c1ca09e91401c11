package com.weldator.GLWallpaper;

/**
 * Replays setEGLContextClientVersion after glView exists, so the call forwards directly.
 */
class ClientVersionTask implements Runnable {
    final PendingGLSurfaceView view;
    final int version;
    ClientVersionTask(PendingGLSurfaceView view, int version) {
        this.view = view;
        this.version = version;
    }
    @Override
    public void run() {
        view.setEGLContextClientVersion(version);
    }
}
