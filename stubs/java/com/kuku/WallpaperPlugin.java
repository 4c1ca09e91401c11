// Stand-in for the 2D slideshow renderer/recorder library: a style drawn as a live wallpaper.
package com.kuku;

import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public interface WallpaperPlugin {

	void setItems(List<String> items);

	void onSurfaceCreated(GL10 gl, EGLConfig config);

	void onSurfaceChanged(GL10 gl, int width, int height);

	void onDrawFrame(GL10 gl);

	void pause();

	void resume();

	void release();
}
