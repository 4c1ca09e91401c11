/*
 * Deferred call that, when run, passes the six stored channel and buffer sizes to the view's sized
 * config-chooser setter.
 */
package com.weldator.GLWallpaper;

class ConfigChooserArgsTask implements Runnable {
    final PendingGLSurfaceView view;
    /**
     * Kept in the order red, green, blue, alpha, depth, stencil, which is the order the setter
     * takes them.
     */
    final int redSize, greenSize, blueSize, alphaSize, depthSize, stencilSize;
    ConfigChooserArgsTask(PendingGLSurfaceView view, int redSize,
            int greenSize, int blueSize, int alphaSize, int depthSize, int stencilSize) {
        this.view = view;
        this.redSize = redSize;
        this.greenSize = greenSize;
        this.blueSize = blueSize;
        this.alphaSize = alphaSize;
        this.depthSize = depthSize;
        this.stencilSize = stencilSize;
    }
    @Override
    public void run() {
        view.setEGLConfigChooser(redSize, greenSize, blueSize, alphaSize, depthSize, stencilSize);
    }
}
