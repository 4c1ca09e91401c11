// Stand-in for the 2D slideshow renderer/recorder library: what a recording reports.
package com.kuku;

public interface RenderListener {

	/** The share of the images written so far, 0 to 1. */
	void onProgress(float progress);

	void onFinished();
}
