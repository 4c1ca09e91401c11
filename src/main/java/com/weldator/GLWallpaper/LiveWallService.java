/*
 * Wallpaper service that creates GL wallpaper engines and uses static state to track whether one
 * is active. It runs an optional static callback when the service is unbound.
 */
package com.weldator.GLWallpaper;

import android.content.Intent;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;

public class LiveWallService extends WallpaperService {

	private static Runnable unbindCallback = null;
	private static boolean engineActive = false;
    Handler handler = new ServiceHandler(this);
    
    @Override
    public Engine onCreateEngine() {
    	engineActive = true;
        return new GLWallpaperEngine(this, this);
    }

    @Override
    public boolean onUnbind(Intent intent) {
    	engineActive = false;
    	// Runs only if a callback has been set, and none is set by default.
    	if (unbindCallback != null) {
    		unbindCallback.run();
    	}
        return super.onUnbind(intent);
    }

}
