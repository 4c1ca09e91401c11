package com.weldator.GLWallpaper;

import android.os.Handler;
import android.os.Looper;

/**
 * The service's main-thread handler. The engines hand it to ImageDataManager, whose "loaded"
 * message needs no answer here: the engine reads the images right after loading them.
 */
class ServiceHandler extends Handler {

	/** Made while the service is constructed, before it has a context to ask. */
	ServiceHandler(LiveWallService service) {
		super(Looper.getMainLooper());
	}
}
