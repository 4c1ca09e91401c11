/*
 * Renderer built on BaseRenderer that draws the wallpaper's items through an effect drawer chosen
 * from the engine's render style: a glass effect or a gallery view. The drawer is set up with the
 * effect config once the GL surface exists. reload passes new items to the drawer, restart
 * replaces it, and release frees it before the base renderer. addDrawable keeps overlay nodes at
 * the end of the draw list.
 */
package com.weldator.GLWallpaper;

import android.opengl.GLSurfaceView;

import com.b.BaseGalleryView;
import com.b.GalleryEffectView;
import com.b.GlassEffect;
import com.b.RenderStyle;
import com.weldator.ku3d.render.BaseRenderer;
import com.weldator.ku3d.scene.OverlayNode;
import com.weldator.ku3d.scene.SceneNode;
import com.weldator.ku3d.widget.OverlayWidget;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class WallpaperRenderer extends BaseRenderer implements Lifecycle {

	private GLWallpaperEngine engine;
	private BaseGalleryView drawer;

	public WallpaperRenderer(GLWallpaperEngine engine, 
							 GLSurfaceView glsv, 
							 boolean queue) {
		super(glsv, queue);
		this.engine = engine;
		initDrawer();
	}

	private void initDrawer() {
		if (engine.renderStyle == RenderStyle.RENDER_STYLE_GLASS) {
			drawer = new GlassEffect(engine.context, this, engine.items, engine.effectConfig);
		} else {
			drawer = new GalleryEffectView(engine.context, this, engine.items);
		}
		drawer.setFactor(0.3f);
	}
	
	@Override
	public void pause() {
		super.pause();
	}
	
	@Override
	public void resume() {
		super.resume();
	}
	
	@Override
	public void release() {
		drawer.release();
		super.release();
	}

	@Override
	public void reload() {
		drawer.setItems(engine.items);
	}

	@Override
	public void restart() {
		pause();
		// The old drawer is released before a new one is built from the current style and items.
		drawer.release();
		initDrawer();
		resume();
	}

	/**
	 * Inserts the drawable below any overlay nodes at the end of the list.
	 */
	@Override
	public void addDrawable(SceneNode drawable) {
	      ArrayList<SceneNode> drawables = getDrawables();
	      // Starts at the end of the list and steps back past trailing overlays. With [A, B, O1,
	      // O2] the index goes 4, 3, 2 and stops at B, so the new node lands at index 2, between B
	      // and O1. A list holding only overlays, or an empty list, gives 0.
	      int layer = drawables.size();
	      if (null != drawables && 0 < drawables.size()) {
	          SceneNode last
	              = drawables.get(drawables.size() - 1);
	          while ((null != last
	                  && (last instanceof OverlayWidget
	                      || last instanceof OverlayNode))) {
	              layer--;
	              if (1 <= layer) {
	                  last = drawables.get(layer - 1);
	              } else {
	                  layer = 0;
	                  last = null;
	              }
	          }
	      }
	      addDrawable(drawable, layer);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		super.onSurfaceCreated(gl, config);
		drawer.setup(engine.effectConfig);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		super.onSurfaceChanged(gl, width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		super.onDrawFrame(gl);
	}

}
