// Stand-in for the 2D slideshow renderer/recorder library: the wallpaper plugin of the 2D styles.
// It keeps its items and counts frames; it draws nothing.
package com.kuku;

import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class SlidePlugin implements WallpaperPlugin {

	private List<String> items;
	private int frameCount;
	private boolean paused;
	private boolean released;

	@Override
	public void setItems(List<String> items) {
		this.items = items;
	}

	public List<String> getItems() {
		return items;
	}

	/** Frames drawn while neither paused nor released. */
	public int getFrameCount() {
		return frameCount;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		if (!paused && !released) {
			frameCount++;
		}
	}

	@Override
	public void pause() {
		paused = true;
	}

	@Override
	public void resume() {
		paused = false;
	}

	@Override
	public void release() {
		released = true;
	}
}
