package com.weldator.slideshow.selected.CopyOfAnd;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;

/**
 * The built-in album ids, and the media-store query behind them.
 */
public class ImageManager {

	/** The camera album, which the album list saves and the home screen checks. */
	public static final String CAMERA_ALBUM_ID = "Camera";
	public static final String SELECTED_ALBUM_ID = "selected";

	/** The paths of every image in the media store, newest first. */
	public static ArrayList<String> queryImagePaths(Context context) {
		ArrayList<String> paths = new ArrayList<String>();
		Cursor cursor = context.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.ImageColumns.DATE_MODIFIED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				paths.add(cursor.getString(0));
			}
			cursor.close();
		}
		return paths;
	}
}
