/*
 * GL renderer that registers itself with the view when built and forwards surface and frame
 * callbacks to a swappable wallpaper plugin. start and stop attach and detach the plugin, while
 * pause and resume only gate drawing. Two flags record which surface callbacks the current plugin
 * has seen. onDrawFrame replays any it missed, using the engine's width and height, before
 * drawing.
 */
package com.weldator.GLWallpaper;

import android.opengl.GLSurfaceView;

import com.kuku.WallpaperPlugin;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class DelegatingRenderer implements GLSurfaceView.Renderer {

	final PluginRenderer owner;
	private boolean surfaceCreated;
	private boolean sizeChanged;
	private boolean stopped;
	private boolean paused;
	private GLSurfaceView view;
	private WallpaperPlugin plugin;
	private GL10 gl;
	private EGLConfig config;
	
	public DelegatingRenderer(PluginRenderer owner, GLSurfaceView view) {
		this.owner = owner;
		surfaceCreated = false;
		sizeChanged = false; 
		// Begins stopped and paused, so frames draw nothing until start is called.
		stopped = true;
		this.paused = true;
		this.view = view;
		this.view.setRenderer(this);
	}

	public void start(WallpaperPlugin plugin) {
		setPlugin(plugin);
		stopped = false;
		paused = false;
	}

	public void stop() {
		setPlugin(null);
		surfaceCreated = false;
		// Clearing both flags makes the next started plugin receive the created and changed
		// callbacks again on its first frame.
		sizeChanged = false;
		stopped = true;
	}
	
	public void resume() {
		paused = false;		
	}

	public void pause() {
		paused = true;
	}
	
	private void setPlugin(WallpaperPlugin plugin) {
		this.plugin = plugin;
	}
	
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Stored even when no plugin is attached, so a later replay passes the latest config.
		this.gl = gl;
		this.config = config;
		// Set only when a plugin gets the call, so a plugin started later has it replayed.
		if (null != plugin) {
			surfaceCreated = true;
			plugin.onSurfaceCreated(gl, config);
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		if (!stopped) {
			sizeChanged = true;
			this.gl = gl;
			if (null != plugin) {
				plugin.onSurfaceChanged(gl, width, height);
			}
		}
	}

	@Override
	public void onDrawFrame(GL10 gl) {
        if (!paused && !stopped) {
            // Replays surface callbacks the plugin missed before it was attached
            if (!surfaceCreated) {
                onSurfaceCreated(gl, config);
            }
            if (!sizeChanged) {
                onSurfaceChanged(gl, owner.engine.width, owner.engine.height);
            }
            if (null != plugin) {
            	plugin.onDrawFrame(gl);
            }
        }
	}

}
