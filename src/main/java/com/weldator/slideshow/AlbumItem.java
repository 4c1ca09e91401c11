package com.weldator.slideshow;

import android.content.Context;

/**
 * One row of the album list.
 */
public class AlbumItem {

	public String name;
	public String bucketId;
	public String coverPath;
	public int photoCount;
	/** Time of the newest photo, in milliseconds. */
	public long fileTime;

	public AlbumItem(Context context) {
	}
}
