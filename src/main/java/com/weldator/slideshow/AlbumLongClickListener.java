package com.weldator.slideshow;

import android.view.View;
import android.widget.AdapterView;

/**
 * A long press on an album row opens the rename dialog.
 */
public class AlbumLongClickListener implements AdapterView.OnItemLongClickListener {

	private final AlbumActivity activity;

	public AlbumLongClickListener(AlbumActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		activity.showRenameDialog(position);
		return true;
	}
}
