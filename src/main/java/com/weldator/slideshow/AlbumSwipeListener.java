package com.weldator.slideshow;

import android.content.Intent;

import com.weldator.slideshow.Data.AlbumStore;
import com.weldator.slideshow.swipelistview.SwipeListViewListener;

/**
 * Clicks on the album rows: the front view opens the album (the video album opens the video
 * grid), the back view's button deletes a stored album.
 */
public class AlbumSwipeListener implements SwipeListViewListener {

	private final AlbumActivity activity;

	public AlbumSwipeListener(AlbumActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClickFrontView(int position) {
		AlbumItem album = activity.albums.get(position);
		if ("video".equals(album.bucketId)) {
			activity.startActivity(new Intent(activity, VideoGridActivity.class));
		} else {
			activity.openAlbum(album);
		}
	}

	/**
	 * The first rows are built in ("All", the camera album and, when listed, the video album)
	 * and cannot be deleted.
	 */
	@Override
	public void onClickBackView(int position) {
		int builtIn = activity.hasVideoAlbum ? 3 : 2;
		if (position < builtIn) {
			activity.showToast(R.string.album_not_deletable);
			return;
		}
		AlbumStore.remove(activity, activity.albums.get(position).bucketId);
		activity.albums.remove(position);
		activity.albumAdapter.notifyDataSetChanged();
		activity.albumList.closeOpenedItems();
	}
}
