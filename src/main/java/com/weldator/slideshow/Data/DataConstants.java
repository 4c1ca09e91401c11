package com.weldator.slideshow.Data;

import android.os.Environment;

/**
 * Values shared by the screens: where recorded videos go, and which background each screen type
 * shows.
 */
public class DataConstants {

	/** The same folder RecordDialog writes to, so the album list finds the recorded videos. */
	public static final String VIDEO_DIR = Environment.getExternalStorageDirectory() + "/video/";

	/** Background (0 to 2: bg_color_1 to bg_color_3) for each screen type. */
	private static final int[] BACKGROUND_INDEX = { 0, 1, 2 };

	public static int getBackgroundIndex(int type) {
		return BACKGROUND_INDEX[type];
	}
}
