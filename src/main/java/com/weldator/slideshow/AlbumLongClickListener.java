package com.weldator.slideshow;

import android.view.View;
import android.widget.AdapterView;

/**
 * A long press on a stored album's row opens the rename dialog; the built-in rows are not stored
 * and keep their names.
 */
public class AlbumLongClickListener implements AdapterView.OnItemLongClickListener {

	private final AlbumActivity activity;

	public AlbumLongClickListener(AlbumActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if (position >= (activity.hasVideoAlbum ? 3 : 2)) {
			activity.showRenameDialog(position);
		}
		return true;
	}
}
