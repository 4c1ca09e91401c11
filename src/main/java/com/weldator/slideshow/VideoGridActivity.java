/*
 * Queries the media store once in onCreate for videos whose path starts with
 * DataConstants.VIDEO_DIR and whose duration is non-zero, sorted by title. It keeps only the paths
 * whose file still exists. The adapter and the click handler share that paths list, so a tapped
 * position maps straight to its path, which goes to VideoPlayer as the intent's data.
 */
package com.weldator.slideshow;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.weldator.slideshow.Data.DataConstants;

import java.io.File;
import java.util.ArrayList;

/**
 * Grid of the recorded videos (the media store's videos under DataConstants.VIDEO_DIR whose files
 * remain); a tap plays one in VideoPlayer.
 */
public class VideoGridActivity extends Activity implements AdapterView.OnItemClickListener {

	private final ArrayList<String> paths = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_grid);

		// The trailing "%" turns LIKE into a prefix match on the folder; rows with a zero duration
		// are left out.
		Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Video.Media.DATA },
				MediaStore.Video.Media.DATA + " LIKE ? AND " + MediaStore.Video.Media.DURATION + " != 0",
				new String[] { DataConstants.VIDEO_DIR + "%" }, MediaStore.Video.Media.TITLE);
		while (cursor != null && cursor.moveToNext()) {
			String path = cursor.getString(0);
			// The media store can still list a file that is gone from disk, so each path is
			// checked here.
			if (new File(path).exists()) {
				paths.add(path);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		GridView grid = (GridView) findViewById(R.id.video_grid);
		grid.setAdapter(new ArrayAdapter<String>(this, R.layout.video_grid_item, paths) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// super.getView inflates video_grid_item, which must be a TextView, and sets the
				// path as its text; that text is then replaced by the bare file name.
				TextView cell = (TextView) super.getView(position, convertView, parent);
				String path = getItem(position);
				cell.setText(new File(path).getName());
				// The micro thumbnail is built from the file each time a cell is bound; a null
				// result leaves the cell with no top drawable.
				Bitmap thumb = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MICRO_KIND);
				cell.setCompoundDrawablesWithIntrinsicBounds(null,
						thumb == null ? null : new BitmapDrawable(getResources(), thumb), null, null);
				return cell;
			}
		});
		grid.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, VideoPlayer.class);
		intent.setData(Uri.parse(paths.get(position)));
		startActivity(intent);
	}
}
