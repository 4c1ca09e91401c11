/*
 * Tests AlbumActivity's album list against files written into a fresh external storage directory
 * and a media store installed for each test. The setup writes photos in several camera-like
 * folders, an empty JPEG and a stored album of two photos. It also writes one playable video in
 * VIDEO_DIR, a copy of it elsewhere and a three-byte partial file in VIDEO_DIR. The expected rows
 * are All photos, Camera, My videos and the stored album. The tests cover the rows and their
 * counts, tapping to play or open the video grid, long-press renaming and swipe-to-delete. They
 * also cover creating an album through ImageSelector and how the list treats a listed video whose
 * file is gone.
 */
package com.weldator.slideshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.weldator.slideshow.Data.AlbumStore;
import com.weldator.slideshow.Data.DataConstants;
import com.weldator.slideshow.selected.CopyOfAnd.ImageManager;

import host.DevicePhotos;
import host.MediaStoreStandIn;

import org.jcodec.api.android.AndroidSequenceEncoder;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlbumActivityTest {

	private File external;
	private File video;
	private List<String> tripPhotos;

	@Before
	public void setUp() throws IOException {
		// VIDEO_DIR is fixed when DataConstants loads: the device's storage stays where it points.
		external = new File(DataConstants.VIDEO_DIR).getParentFile();
		// Removes whatever an earlier test left under the storage root before it is used again.
		delete(external);
		// External storage becomes the parent of VIDEO_DIR, so VIDEO_DIR lies inside it.
		ShadowEnvironment.setExternalStorageDirectory(external.toPath());
		MediaStoreStandIn.install();
		DevicePhotos.write("DCIM/Camera", 2);
		DevicePhotos.write("dcim/100andro", 1);
		DevicePhotos.write("DCIM/CameraRoll", 1);
		// A zero-byte file with a .jpg name inside the camera folder.
		new File(external, "DCIM/Camera/empty.jpg").createNewFile();
		tripPhotos = DevicePhotos.write("Pictures/Trip", 2);
		video = new File(DataConstants.VIDEO_DIR, "clip.mp4");
		writeVideo(video);
		// Neither a video outside VIDEO_DIR nor one without a duration counts.
		new File(external, "Movies").mkdirs();
		Files.copy(video.toPath(), new File(external, "Movies/other.mp4").toPath());
		// Three bytes are not a readable MP4, so this file has no duration.
		FileOutputStream partial = new FileOutputStream(new File(DataConstants.VIDEO_DIR, "partial.mp4"));
		partial.write(new byte[] { 1, 2, 3 });
		partial.close();
		// The stored album's id is "trip" and its name "Trip"; tapping it later stores the id
		// under pref_file_dir and the name under pref_file_dir_name.
		AlbumStore.save(RuntimeEnvironment.getApplication(), "trip", "Trip", tripPhotos);
	}

	@Test
	public void listsAllCameraVideoAndStoredAlbums() {
		AlbumActivity activity = Robolectric.setupActivity(AlbumActivity.class);

		// Rows come in a fixed order: all photos, camera, videos, then the stored albums.
		assertRows(activity, "All photos", 7, "Camera", 3, "My videos", 1, "Trip", 2);
		assertEquals("All", activity.albums.get(0).bucketId);
		assertEquals(ImageManager.CAMERA_ALBUM_ID, activity.albums.get(1).bucketId);
		// The camera cover may come from either camera folder, so both are accepted.
		assertTrue(activity.albums.get(1).coverPath.contains("/DCIM/Camera/")
				|| activity.albums.get(1).coverPath.contains("/dcim/100andro/"));
		assertEquals(video.getAbsolutePath(), activity.albums.get(2).coverPath);
		View row = activity.albumAdapter.getView(3, null, activity.albumList);
		assertEquals("Trip", ((TextView) row.findViewById(R.id.album_name)).getText().toString());
		assertEquals("2", ((TextView) row.findViewById(R.id.album_count)).getText().toString());
	}

	@Test
	public void tappingAnAlbumPlaysItAndTheVideoAlbumOpensTheGrid() {
		AlbumActivity activity = Robolectric.setupActivity(AlbumActivity.class);
		ShadowActivity shadow = shadowOf(activity);

		// Row 3 is the stored album. Tapping it saves the album's id and name in preferences and
		// starts MainActivity with from_list set to true.
		shadowOf(activity.albumList).performItemClick(3);
		Intent home = shadow.getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		assertTrue(home.getBooleanExtra("from_list", false));
		assertEquals("trip", activity.getSharedPreferences("SlideShow_Data", 0).getString("pref_file_dir", null));
		assertEquals("Trip", activity.getSharedPreferences("SlideShow_Data", 0).getString("pref_file_dir_name", null));

		// Row 2, the video album, opens VideoGridActivity instead.
		shadowOf(activity.albumList).performItemClick(2);
		Intent grid = shadow.getNextStartedActivity();
		assertEquals(VideoGridActivity.class.getName(), grid.getComponent().getClassName());
		// The grid activity is built from the started intent and lists the one playable video;
		// tapping it starts VideoPlayer with the file path as data.
		VideoGridActivity videos = Robolectric.buildActivity(VideoGridActivity.class, grid).setup().get();
		GridView gridView = (GridView) videos.findViewById(R.id.video_grid);
		assertEquals(1, gridView.getAdapter().getCount());
		shadowOf(gridView).performItemClick(0);
		Intent play = shadowOf(videos).getNextStartedActivity();
		assertEquals(VideoPlayer.class.getName(), play.getComponent().getClassName());
		assertEquals(Uri.parse(video.getAbsolutePath()), play.getData());
	}

	@Test
	public void longPressRenamesAStoredAlbumButNoBuiltInOneAndAnEmptyNameKeepsIt() {
		ActivityController<AlbumActivity> controller = Robolectric.buildActivity(AlbumActivity.class).setup();
		AlbumActivity activity = controller.get();

		rename(activity, "Holiday");
		assertEquals("Holiday", ((TextView) activity.albumList.getChildAt(3).findViewById(R.id.album_name))
				.getText().toString());
		// An empty name is refused, and the album keeps "Holiday".
		rename(activity, "");
		assertEquals("Holiday", AlbumStore.get(activity, "trip").getName());
		// After pause and resume the row still has the new name, and tapping it stores that name
		// as pref_file_dir_name.
		controller.pause().resume();
		assertEquals("Holiday", activity.albums.get(3).name);
		shadowOf(activity.albumList).performItemClick(3);
		assertEquals("Holiday", activity.getSharedPreferences("SlideShow_Data", 0).getString("pref_file_dir_name", null));

		// A long press on each of the three built-in rows is handled, since it returns true, but
		// opens no dialog.
		int dialogs = ShadowDialog.getShownDialogs().size();
		for (int i = 0; i < 3; i++) {
			assertTrue(activity.albumList.getChildAt(i).performLongClick());
		}
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void swipeRevealsDeleteWhichRemovesAStoredAlbumButRefusesBuiltInOnes() {
		AlbumActivity activity = Robolectric.setupActivity(AlbumActivity.class);
		ListView list = activity.albumList;

		View row = list.getChildAt(3);
		// The swipe runs along the row's vertical centre, from 10 px inside the right edge to x =
		// 10, in four events 50 ms apart.
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, list.getWidth() - 10, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, list.getWidth() / 2f, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 10, y, 0));
		// Lets anything posted during the swipe run before the row is checked.
		shadowOf(Looper.getMainLooper()).idle();
		// The front view ends shifted left by the row width minus half the list width, within 1
		// px. For a row as wide as the list, that is half the list width.
		assertEquals(-(row.getWidth() - list.getWidth() / 2), row.findViewById(R.id.album_front).getTranslationX(), 1);
		assertEquals(View.VISIBLE, row.findViewById(R.id.album_back).getVisibility());

		// Delete on each built-in row shows the not-deletable toast and removes nothing.
		for (int i = 0; i < 3; i++) {
			list.getChildAt(i).findViewById(R.id.album_delete).performClick();
			assertEquals(activity.getString(R.string.album_not_deletable), ShadowToast.getTextOfLatestToast());
		}
		assertEquals(4, activity.albums.size());
		row.findViewById(R.id.album_delete).performClick();
		assertFalse(AlbumStore.exists(activity, "trip"));
		// Deleting row 3 removes the album from AlbumStore and leaves three rows.
		assertEquals(3, activity.albumAdapter.getCount());
	}

	@Test
	public void createOpensTheSelectorAndTheNewAlbumIsListedAfterItReturns() {
		AlbumActivity activity = Robolectric.setupActivity(AlbumActivity.class);

		activity.findViewById(R.id.create_album).performClick();
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(ImageSelector.class.getName(), started.intent.getComponent().getClassName());
		ImageSelector selector = Robolectric.buildActivity(ImageSelector.class, started.intent).setup().get();
		GridView grid = (GridView) selector.findViewById(R.id.selector_grid);
		// Checks the first and third photos in the selector grid, names the album and confirms.
		grid.setItemChecked(0, true);
		grid.setItemChecked(2, true);
		((EditText) selector.findViewById(R.id.selector_name)).setText("Best");
		selector.findViewById(R.id.selector_ok).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
		Intent result = shadowOf(selector).getResultIntent();
		assertTrue(result.getBooleanExtra("created", false));

		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, result);
		// The list is read after 2 s of main-looper time has passed following the result.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		AlbumItem created = activity.albums.get(4);
		assertEquals("Best", created.name);
		// The new album is listed fifth, holding the two checked photos.
		assertEquals(2, created.photoCount);
		assertEquals(2, AlbumStore.get(activity, created.bucketId).getImagePaths().size());
	}

	/** The media store still lists a recorded video whose file is gone. */
	public static class StaleVideoStore extends MediaStoreStandIn {
		/**
		 * A path with no file behind it.
		 */
		static final String STALE = "/gone/video/old.mp4";
		/**
		 * Every cursor returned from super.query is kept here so the test can check that each one
		 * was closed.
		 */
		static final List<Cursor> served = new ArrayList<Cursor>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			Cursor cursor = super.query(uri, projection, selection, args, sortOrder);
			served.add(cursor);
			// Path segment 1 is "video" for the video table, as in external/video/media. Only the
			// video query without selection arguments gets the extra row.
			if (!"video".equals(uri.getPathSegments().get(1)) || args != null) {
				return cursor;
			}
			MatrixCursor stale = new MatrixCursor(cursor.getColumnNames());
			// The extra row sets only the path, the modification time and a 1000 ms duration; its
			// other columns are null.
			stale.newRow().add("_data", STALE).add("date_modified", 1L).add("duration", 1000L);
			// MergeCursor serves the real rows and then the stale one, and closing it closes both.
			return new MergeCursor(new Cursor[] { cursor, stale });
		}
	}

	@Test
	public void videoAlbumCountsOnlyRemainingFilesAndBuiltInRowsFollowIt() {
		Robolectric.setupContentProvider(StaleVideoStore.class, MediaStore.AUTHORITY);
		ActivityController<AlbumActivity> controller = Robolectric.buildActivity(AlbumActivity.class).setup();
		AlbumActivity activity = controller.get();
		// The stale entry is not counted, so the video album still shows one video.
		assertEquals(1, activity.albums.get(2).photoCount);

		video.delete();
		controller.pause().resume();
		// With its only file deleted the video album disappears, and the stored album moves up to
		// row 2, where delete now applies to it.
		assertFalse(activity.hasVideoAlbum);
		assertEquals("Trip", activity.albums.get(2).name);
		activity.albumAdapter.getView(2, null, activity.albumList).findViewById(R.id.album_delete).performClick();
		assertNull(AlbumStore.get(activity, "trip"));
		// the list closes every cursor it queried, the replaced and the empty ones too
		for (Cursor cursor : StaleVideoStore.served) {
			assertTrue(cursor.isClosed());
		}
	}

	private static void rename(AlbumActivity activity, String name) {
		// Long-pressing row 3, the stored album, opens the rename dialog.
		assertTrue(activity.albumList.getChildAt(3).performLongClick());
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.album_name_edit)).setText(name);
		dialog.findViewById(R.id.rename_ok_btn).performClick();
		// The rename is applied through the main looper, which is idled before checking that the
		// dialog closed.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}

	private static void assertRows(AlbumActivity activity, Object... nameAndCount) {
		// The arguments alternate name and count, so four pairs mean exactly four rows. Each count
		// is a boxed Integer, and the int photoCount is boxed too, so assertEquals(Object, Object)
		// compares them.
		assertEquals(nameAndCount.length / 2, activity.albums.size());
		for (int i = 0; i < nameAndCount.length; i += 2) {
			AlbumItem album = activity.albums.get(i / 2);
			assertEquals(nameAndCount[i], album.name);
			assertEquals(nameAndCount[i + 1], album.photoCount);
		}
	}

	private static void writeVideo(File file) throws IOException {
		file.getParentFile().mkdirs();
		// Encodes at one frame per second; the two 32x32 frames give the file a nonzero duration.
		AndroidSequenceEncoder encoder = AndroidSequenceEncoder.createSequenceEncoder(file, 1);
		Bitmap frame = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
		encoder.encodeImage(frame);
		encoder.encodeImage(frame);
		encoder.finish();
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		// listFiles returns null for a plain file or a missing path, so the loop then deletes
		// nothing below it.
		for (int i = 0; children != null && i < children.length; i++) {
			delete(children[i]);
		}
		file.delete();
	}
}
