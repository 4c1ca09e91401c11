/*
 * Defines a gallery component that can be started, stopped, paused, updated and released, and that
 * supplies a Fragment.
 */
package com.b;

import android.support.v4.app.Fragment;

public interface GalleryController {
	
	boolean isReady();
	void update();
	void release();
	Fragment getFragment();
	void setPaused(boolean enable );
	void start();
	void stop();
}
