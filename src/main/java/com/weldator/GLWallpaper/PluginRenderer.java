/*
 * Runs a wallpaper plugin, loaded by class name from the engine's render style, through a
 * DelegatingRenderer that it builds on the view. Loading copies the engine's items into the new
 * plugin and starts the renderer. reload and restart both pause, stop the renderer, release the
 * old plugin, load a new one and resume.
 */
package com.weldator.GLWallpaper;

import android.opengl.GLSurfaceView;

import com.b.RenderStyle;
import com.kuku.WallpaperPlugin;

import java.util.ArrayList;

class PluginRenderer implements Lifecycle {

	private WallpaperPlugin plugin;
	private GLSurfaceView view;
	GLWallpaperEngine engine;
	private DelegatingRenderer renderer;
	
	public PluginRenderer(GLWallpaperEngine engine, GLSurfaceView view, RenderStyle style) {
		this.engine = engine;
		this.view = view;
		renderer = new DelegatingRenderer(this, this.view);

		loadPlugin();
	}

	// Instantiates the plugin class named by the render style
	private void loadPlugin() {
	    // A released plugin is not kept: on failure there is none until the next load.
	    plugin = null;
	    try {
	    	// If the class cannot be found or instantiated, the catches leave plugin null and the
	    	// renderer stopped, so frames draw nothing.
	    	plugin = (WallpaperPlugin) Class.forName(engine.renderStyle.getClassName()).newInstance();
	    	plugin.setItems(new ArrayList(engine.items));
	    	renderer.start(plugin);
	    } catch (InstantiationException e) {
	        e.printStackTrace();
	    } catch (IllegalAccessException e) {
	        e.printStackTrace();
	    } catch (ClassNotFoundException e) {
	        e.printStackTrace();
	    }
	}
	
	@Override
	public void pause() {
		renderer.pause();
		if (plugin != null) {
			plugin.pause();
		}
	}
	
	@Override
	public void resume() {
		renderer.resume();
		if (plugin != null) {
			plugin.resume();
		}
	}
	
	@Override
	public void release() {
		renderer.stop();
		if (plugin != null) {
			plugin.release();
		}
	}

	@Override
	public void reload() {
		pause();
		// Stopping first detaches the old plugin from the renderer before that plugin is released.
		renderer.stop();
		if (plugin != null) {
			plugin.release();
		}
		loadPlugin();
		resume();
	}

	@Override
	public void restart() {
		pause();
		renderer.stop();
		if (plugin != null) {
			plugin.release();
		}
		loadPlugin();
		resume();
	}
}
