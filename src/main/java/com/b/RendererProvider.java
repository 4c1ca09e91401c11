package com.b;

import com.kuku.SlideRenderer;

/**
 * Supplies the SlideRenderer a gallery draws with.
 */
public interface RendererProvider {

	SlideRenderer getRenderer();
}
