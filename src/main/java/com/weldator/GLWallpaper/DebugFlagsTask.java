/*
 * Deferred call that, when run, reapplies the stored debug flags to the view.
 */
package com.weldator.GLWallpaper;

class DebugFlagsTask implements Runnable {
    final PendingGLSurfaceView view;
    final int flags;
    DebugFlagsTask(PendingGLSurfaceView view, int flags) {
        this.view = view;
        this.flags = flags;
    }
    @Override
    public void run() {
        view.setDebugFlags(flags);
    }
}
