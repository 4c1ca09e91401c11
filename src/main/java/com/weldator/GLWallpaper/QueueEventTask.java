/*
 * Deferred call that, when run, passes the stored event to the view's queueEvent, keeping its
 * place in the queue.
 */
package com.weldator.GLWallpaper;

class QueueEventTask implements Runnable {
    final PendingGLSurfaceView view;
    final Runnable event;
    QueueEventTask(PendingGLSurfaceView view, Runnable event) {
        this.view = view;
        this.event = event;
    }
    @Override
    public void run() {
        view.queueEvent(event);
    }
}
