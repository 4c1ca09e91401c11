package com.b;

import android.opengl.GLSurfaceView;

import com.weldator.ku3d.render.BaseRenderer;

/**
 * The GL renderer GlRendererFactory's fragments draw with. GlassEffect asks speedSource for its
 * speed and GalleryEffectView asks metrics for its scale, each only when set.
 */
public class GalleryRenderer extends BaseRenderer {

	public interface SpeedSource {
		float getSpeed();
	}

	public interface Metrics {
		float getScale();
	}

	public SpeedSource speedSource;

	public Metrics metrics;

	public GalleryRenderer(GLSurfaceView view) {
		super(view, true);
	}
}
