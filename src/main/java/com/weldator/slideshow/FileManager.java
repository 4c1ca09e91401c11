package com.weldator.slideshow;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * The music picker ("list_type" 1): the device's audio files from the media store. A pick returns
 * RESULT_OK with its path under "file", and is saved as the user's music ("pref_muisc_uri", with
 * "pref_default_music" 2) for the next render and launch.
 */
public class FileManager extends Activity implements AdapterView.OnItemClickListener {

	private final ArrayList<String> paths = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_manager);

		ArrayList<String> titles = new ArrayList<String>();
		Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE },
				null, null, MediaStore.Audio.Media.TITLE);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				paths.add(cursor.getString(0));
				titles.add(cursor.getString(1));
			}
			cursor.close();
		}
		ListView list = (ListView) findViewById(R.id.file_list);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
		list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		getSharedPreferences("SlideShow_Data", 0).edit().putString("pref_muisc_uri", paths.get(position))
				.putInt("pref_default_music", 2).commit();
		Intent data = new Intent();
		data.putExtra("file", paths.get(position));
		setResult(RESULT_OK, data);
		finish();
	}
}
