/*
 * Runnable that holds a wallpaper engine and an alpha value, both fixed when it is built.
 */
package com.weldator.GLWallpaper;

class AlphaTask implements Runnable {
    final GLWallpaperEngine engine;
    final float alpha;
    AlphaTask(GLWallpaperEngine engine, float alpha) {
        this.engine = engine;
        this.alpha = alpha;
    }
    @Override
    public void run() {
		if (alpha != 0) {
		}
    }
}
