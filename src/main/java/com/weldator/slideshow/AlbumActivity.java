/*
 * Lists photo albums in a swipeable list and opens the chosen one in MainActivity. loadAlbums
 * rebuilds the list in a fixed order. It starts with an "all photos" entry and a camera entry
 * built from MediaStore images. A video entry follows when matching video files exist, then albums
 * saved through AlbumStore. The list is reloaded in onResume and again after an album is created
 * through ImageSelector. Renaming writes through AlbumStore, and opening stores the album in
 * shared preferences before restarting MainActivity in a new task.
 */
package com.weldator.slideshow;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.weldator.slideshow.Data.AlbumStore;
import com.weldator.slideshow.Data.DataConstants;
import com.weldator.slideshow.selected.CopyOfAnd.ImageManager;
import com.weldator.slideshow.swipelistview.SwipeListView;
import com.weldator.slideshow.util.Analytics;
import com.weldator.slideshow.util.ClickGuard;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class AlbumActivity extends Activity implements View.OnClickListener {

	SwipeListView albumList;
	AlbumAdapter albumAdapter;
	List<AlbumItem> albums = new ArrayList<AlbumItem>();

	private Handler handler;
	private ImageButton backButton;
	private ImageButton createButton;
	private TextView titleText;

	private int selectionIndex = 0;

	EditText albumNameEdit;
	Dialog renameDialog = null;

	/**
	 * Read from the "back_exit" extra. When true, the back button restarts MainActivity in a fresh
	 * task instead of just finishing.
	 */
	private boolean backExit = false;
	/**
	 * Set on every loadAlbums call to record whether the video entry was added.
	 */
	boolean hasVideoAlbum = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.albumlist);

		//隐藏标题栏与状态栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);  

		handler = new Handler();
		final Intent intent = getIntent();
		if (intent != null) {
			backExit = intent.getBooleanExtra("back_exit", false);
		}

		backButton = (ImageButton) findViewById(R.id.goBack);
		titleText = (TextView) findViewById(R.id.albumstitle);
		createButton = (ImageButton) findViewById(R.id.create_album);
		backButton.setOnClickListener(this);
		createButton.setOnClickListener(this);

		setupList();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Analytics.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Analytics.onResume(this);
		// Reloading here means albums added or renamed elsewhere show up each time the screen
		// returns.
		loadAlbums();
		albumAdapter.notifyDataSetChanged();
		albumList.closeOpenedItems();
	}

	private void setupList() {
		albumList = (SwipeListView) findViewById(R.id.list);
		albumAdapter = new AlbumAdapter(this, albums, albumList);

		albumList.setAdapter(albumAdapter);

		// Listener
		albumList.setSwipeListViewListener(new AlbumSwipeListener(this));
		albumList.setOnItemLongClickListener(new AlbumLongClickListener(this));

		// These are the swipe listview settings. You can change these
		// setting by your needs
		albumList.setSwipeMode(3);
		albumList.setSwipeActionLeft(0);
		albumList.setAnimationTime(0);
		albumList.setSwipeOpenOnLongPress(false);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int realMetricsW = metrics.widthPixels;
		int realMetricsH = metrics.heightPixels;
		// Screens at least 1536 by 1952 pixels get three quarters of the width. For example, 1536
		// wide gives 1152. Smaller screens get half, so 1080 wide gives 540.
		if(realMetricsW >= 1536 && realMetricsH >= 1952) {
			albumList.setOffsetLeft(getResources().getDisplayMetrics().widthPixels * 3 / 4);
		} else {
			albumList.setOffsetLeft(getResources().getDisplayMetrics().widthPixels / 2);
		}
	}

	/**
	 * Stores the index from showRenameDialog so that the OK listener reads it when pressed.
	 */
	int renamePosition = 0;

	void showRenameDialog(int index) {
		renamePosition = index;
		renameDialog = new Dialog(this, R.style.RenameDialogTheme);
		View view = View.inflate(this, R.layout.slide_dialog, null);
		TextView title = (TextView) view.findViewById(R.id.dialog_title);
		title.setText(R.string.rename);
		albumNameEdit = (EditText) view.findViewById(R.id.album_name_edit);
		albumNameEdit.setText(albums.get(index).name);
		view.findViewById(R.id.rename_ok_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						final AlbumItem album = albums
								.get(renamePosition);

						TaskRunner.run(AlbumActivity.this,
								new Runnable() {
									@Override
									public void run() {
										String newName = albumNameEdit.getText().toString();
										// An empty name leaves the album unchanged, but the dialog
										// is still dismissed below.
										if (!TextUtils.isEmpty(newName)) {
											album.name = newName;
											AlbumStore.rename(AlbumActivity.this, album.bucketId, newName);
										}
										// handler was created on the main thread in onCreate, so
										// this refresh and dismiss run on the thread that owns the
										// views.
										handler.post(new Runnable() {

											@Override
											public void run() {
												albumAdapter.notifyDataSetChanged();
												renameDialog.dismiss();
											}
										});
									}
								});
					}
				});
		view.findViewById(R.id.rename_cancel_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						renameDialog.dismiss();
					}
				});
		renameDialog.setContentView(view);
		renameDialog.setCanceledOnTouchOutside(true);
		renameDialog.show();
	}

	void openAlbum(AlbumItem album) {
		SharedPreferences sp = getSharedPreferences(
				"SlideShow_Data", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		
		// With no bucketId nothing is written, so MainActivity opens with whatever album was last
		// stored.
		if (!TextUtils.isEmpty(album.bucketId)) {
			editor.putString(
					"pref_file_dir",
					album.bucketId);
			editor.putString(
					"pref_file_dir_name",
					album.name);
			editor.commit();
		}
		
		Intent intent = new Intent(AlbumActivity.this, MainActivity.class);
		intent.putExtra("from_list", true);
		// Clearing the task removes this screen and any older MainActivity from the back stack.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goBack:
			if (backExit) {
				Intent intent = new Intent(AlbumActivity.this,
						MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				this.startActivity(intent);
			} else {
				finish();
			}
			break;
		case R.id.create_album:
			// ClickGuard filters repeated presses, so a quick double tap does not start
			// ImageSelector twice.
			if (!ClickGuard.isRepeatedClick()) {
				Analytics.onEvent(this, "cp_click_create_album");
				Intent intent = new Intent(this, ImageSelector.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent, 0);
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		if (resultCode != RESULT_OK || intent == null) {
			return;
		}
		switch (requestCode) {
		case 0:
			boolean isCreated = intent.getBooleanExtra(
					"created", false);
			if (isCreated) {
				// After a successful create, the list is reloaded twice, at one and two seconds
				// later. The second pass also closes any row left swiped open.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						loadAlbums();
						albumAdapter.notifyDataSetChanged();
					}
				}, 1000);
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						loadAlbums();
						albumAdapter.notifyDataSetChanged();
						albumList.closeOpenedItems();
					}
				}, 2000);
			}
			break;
		}
	}
	
	/**
	 * Rebuilds albums from scratch in a fixed order: all photos, camera, the video album when one
	 * is found, then stored albums. Callers must call notifyDataSetChanged afterwards.
	 */
	private void loadAlbums() {
		final String[] projection = { MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
				MediaStore.Images.ImageColumns.DATE_MODIFIED,
				MediaStore.Images.Media.DATA };
		albums.clear();
		
		AlbumItem allAlbum = new AlbumItem(this);
		allAlbum.name = getResources().getString(R.string.album_name_all);
		allAlbum.bucketId = "All";
		
		AlbumItem cameraAlbum = new AlbumItem(this);
		cameraAlbum.name = getResources().getString(R.string.camera);
		cameraAlbum.bucketId = ImageManager.CAMERA_ALBUM_ID;
		try (Cursor cursor = getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
					null, null, null)) {
			// With no images, or a null cursor, the all and camera entries are still added with
			// their default fields.
			if (cursor != null && cursor.moveToLast()) {
				allAlbum.fileTime = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_MODIFIED));
				// MediaStore DATE_MODIFIED is in seconds, so it is multiplied into milliseconds.
				// For example, 1700000 becomes 1700000000.
				allAlbum.fileTime *= 1000;
				allAlbum.coverPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				// The all entry counts every image row, and its cover and time come from the last
				// row.
				allAlbum.photoCount = cursor.getCount();
				cursor.moveToFirst();
				do {
					String filePath = cursor.getString(cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
					// Camera images are those whose path contains DCIM/Camera/ or DCIM/100ANDRO/,
					// matched without regard to case.
					if (filePath.toUpperCase().contains(
							"DCIM/Camera/".toUpperCase())||filePath.toUpperCase().contains("DCIM/100ANDRO/".toUpperCase())) {
						File tmpFile = new File(filePath);
						if (tmpFile.exists() && tmpFile.length() > 0) {
							cameraAlbum.fileTime = cursor.getLong(cursor
									.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_MODIFIED));
							cameraAlbum.fileTime *= 1000;
							cameraAlbum.coverPath = filePath;
							// Only files that exist and are not empty are counted. Each match
							// overwrites the cover and time, so the last matching row wins.
							cameraAlbum.photoCount++;
						}
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		albums.add(allAlbum);
		albums.add(cameraAlbum);
		// Selects videos under DataConstants.VIDEO_DIR with a non-zero duration.
		String selectVideo = MediaStore.Video.Media.DATA+ " LIKE '" + DataConstants.VIDEO_DIR + "%'"
				+ "AND " + MediaStore.Video.Media.DURATION + "!= 0";
		Cursor cursor = getContentResolver().query(
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, selectVideo,
				null, MediaStore.Video.Media.TITLE);
		List<String> missingPaths = new LinkedList<String>();
		if (cursor !=null && cursor.getCount()>0) {
			cursor.moveToFirst();
			String path = cursor.getString(cursor
					.getColumnIndex(MediaStore.Video.Media.DATA));
			// The first row is checked separately, and the loop below then walks the remaining
			// rows until isLast.
			if (!new File(path).exists()) {
				missingPaths.add(path);
			}

			while(!cursor.isLast()) {
				cursor.moveToNext();
				path = cursor.getString(cursor
						.getColumnIndex(MediaStore.Video.Media.DATA));
				if (!new File(path).exists()) {
					missingPaths.add(path);
				}
			}
			if (missingPaths.size()>0) {
				// Missing files are excluded through selection arguments
				List<String> selectionArgs = new ArrayList<String>();
				for (String str : missingPaths) {
					// Each missing path adds one "!=?" clause with its own argument. Two missing
					// files, for example, add two clauses and two arguments.
					selectVideo += " AND " + MediaStore.Video.Media.DATA+ "!=?";
					selectionArgs.add(str);
				}
				cursor.close();
				// The re-query uses the image projection, so its cursor has only those columns.
				cursor = getContentResolver().query(
						MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
						selectVideo, selectionArgs.toArray(new String[0]), MediaStore.Video.Media.TITLE);
			}
		}
		
		// With no remaining video rows there is no video entry, and hasVideoAlbum records that.
		if (cursor == null || !cursor.moveToLast()) {
			hasVideoAlbum = false;
			if(cursor != null)
				cursor.close();
		} else {
			hasVideoAlbum = true;
			
			AlbumItem videoAlbum = new AlbumItem(this);
			videoAlbum.name = getResources().getString(R.string.tab_video);
			videoAlbum.bucketId = "video";
			videoAlbum.fileTime = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_MODIFIED));
			videoAlbum.fileTime *= 1000;
			videoAlbum.coverPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
			// The video entry's cover and time come from the last row in title order, and its
			// count is every remaining row.
			videoAlbum.photoCount = cursor.getCount();
			albums.add(videoAlbum);
			if(cursor != null)
				cursor.close();
		}
		
		//第三步:加载其它相册
		
		List<AlbumStore> storedAlbums = AlbumStore.loadAll(this);
		if (storedAlbums != null && !storedAlbums.isEmpty()) {
			for (int i = 0; i < storedAlbums.size(); i++) {
				// Stored albums with this bucket id are never listed.
				if("from_outside_tmp_album".equals(storedAlbums.get(i).getBucketId())) {
					continue;
				}
				AlbumItem album = new AlbumItem(this);
				album.bucketId = storedAlbums.get(i).getBucketId();
				album.name = storedAlbums.get(i).getName();
				album.coverPath = storedAlbums.get(i).getCoverPath();
				album.photoCount = storedAlbums.get(i).getPhotoCount();
				album.fileTime = storedAlbums.get(i).getFileTime();

				// Stored albums without a bucket id are dropped, since openAlbum and rename both
				// depend on it.
				if (album.bucketId != null) {
					albums.add(album);
				}
			}
		}
	}
	
	final void showToast(int id) {
		Toast.makeText(this, id, Toast.LENGTH_SHORT).show();
	}
	
}
