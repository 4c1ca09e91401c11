/*
 * Common control calls shared by the plugin renderer and the built-in wallpaper renderer.
 */
package com.weldator.GLWallpaper;

interface Lifecycle {
	 void pause();
	 void resume();
	 void release();
	 void reload();
	 void restart();
}
