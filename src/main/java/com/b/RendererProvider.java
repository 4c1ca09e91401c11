package com.b;

import com.kuku.RenderListener;

/**
 * Supplies the RenderListener a recording gallery reports to.
 */
public interface RendererProvider {

	RenderListener getRenderListener();
}
