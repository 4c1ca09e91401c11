/*
 * Fills paths once in onCreate from a media-store query sorted newest first, and the grid's
 * adapter reads that same list, so a grid position and a paths index name the same photo. onClick
 * walks those indexes against the grid's checked positions, so the picked paths keep the grid's
 * order. The screen closes only for a non-empty pick with a non-blank name.
 */
package com.weldator.slideshow;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.weldator.slideshow.Data.AlbumStore;

import java.util.ArrayList;

/**
 * Creates an album: the photos picked from the media store's images under the name entered.
 * OK stores it in AlbumStore and returns RESULT_OK with "created" true.
 */
public class ImageSelector extends Activity implements View.OnClickListener {

	private final ArrayList<String> paths = new ArrayList<String>();
	private GridView grid;
	private EditText nameEdit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_selector);
		nameEdit = (EditText) findViewById(R.id.selector_name);
		grid = (GridView) findViewById(R.id.selector_grid);
		findViewById(R.id.selector_ok).setOnClickListener(this);

		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.ImageColumns.DATE_MODIFIED + " DESC");
		// A null cursor leaves paths empty, so the grid shows nothing and any press of OK only
		// shows the toast.
		while (cursor != null && cursor.moveToNext()) {
			paths.add(cursor.getString(0));
		}
		if (cursor != null) {
			cursor.close();
		}
		grid.setAdapter(new ArrayAdapter<String>(this, 0, paths) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView cell = (ImageView) convertView;
				if (cell == null) {
					cell = (ImageView) getLayoutInflater().inflate(R.layout.image_selector_item, parent, false);
				}
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Decodes at one eighth of each side (a 4000-pixel-wide photo comes out 500 wide),
				// so a cell's bitmap needs about 1/64 of the full image's memory.
				options.inSampleSize = 8;
				cell.setImageBitmap(BitmapFactory.decodeFile(getItem(position), options));
				return cell;
			}
		});
	}

	@Override
	public void onClick(View v) {
		ArrayList<String> picked = new ArrayList<String>();
		// Positions that are not in the sparse array read as false, so unchecked cells are
		// skipped.
		SparseBooleanArray checked = grid.getCheckedItemPositions();
		for (int i = 0; i < paths.size(); i++) {
			if (checked.get(i)) {
				picked.add(paths.get(i));
			}
		}
		// Trimming makes a name of only spaces count as empty.
		String name = nameEdit.getText().toString().trim();
		if (picked.isEmpty() || name.length() == 0) {
			Toast.makeText(this, R.string.selector_incomplete, Toast.LENGTH_SHORT).show();
			return;
		}
		// The id is "album_" plus the clock time in milliseconds, so it stays apart from the typed
		// name and from the built-in ids "All", "Camera" and "selected".
		AlbumStore.save(this, "album_" + System.currentTimeMillis(), name, picked);
		setResult(RESULT_OK, new Intent().putExtra("created", true));
		finish();
	}
}
