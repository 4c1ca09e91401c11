/*
 * Stand-in for the device's media store provider (authority "media"), registered with Robolectric by the starts
 * and tests. Its rows come from the real files under the test device's external storage: images (*.jpg, *.png),
 * videos (*.mp4) and audio (*.wav, *.ogg, *.mp3), read afresh on each query.
 */
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.jcodec.common.DemuxerTrackMeta;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.Size;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MediaStoreStandIn extends ContentProvider {

	private static final String COLUMNS = "_id INTEGER PRIMARY KEY, _data TEXT, title TEXT, mime_type TEXT, "
			+ "bucket_id TEXT, bucket_display_name TEXT, date_added INTEGER, date_modified INTEGER, "
			+ "duration INTEGER, width INTEGER, height INTEGER, _size INTEGER";

	/** Each path keeps its id for the whole run. */
	private static final Map<String, Long> ids = new HashMap<String, Long>();

	public static void install() {
		Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	/**
	 * The files of the URI's kind ("images", "video" or "audio") are put in an in-memory table, which then
	 * answers the query with its selection, arguments and order.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteDatabase db = SQLiteDatabase.create(null);
		try {
			db.execSQL("CREATE TABLE files (" + COLUMNS + ")");
			addFiles(db, Environment.getExternalStorageDirectory(), uri.getPathSegments().get(1));
			Cursor cursor = db.query("files", projection, selection, selectionArgs, null, null, sortOrder);
			MatrixCursor result = new MatrixCursor(cursor.getColumnNames());
			while (cursor.moveToNext()) {
				Object[] row = new Object[cursor.getColumnCount()];
				for (int i = 0; i < row.length; i++) {
					int type = cursor.getType(i);
					row[i] = type == Cursor.FIELD_TYPE_INTEGER ? (Object) cursor.getLong(i)
							: type == Cursor.FIELD_TYPE_NULL ? null : cursor.getString(i);
				}
				result.addRow(row);
			}
			cursor.close();
			return result;
		} finally {
			db.close();
		}
	}

	private static void addFiles(SQLiteDatabase db, File dir, String kind) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				addFiles(db, file, kind);
				continue;
			}
			String name = file.getName();
			String mime = mimeType(name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT));
			if (mime == null || !mime.startsWith(kind.equals("images") ? "image" : kind)) {
				continue;
			}
			ContentValues values = new ContentValues();
			values.put("_id", id(file.getAbsolutePath()));
			values.put("_data", file.getAbsolutePath());
			values.put("title", name.substring(0, name.lastIndexOf('.')));
			values.put("mime_type", mime);
			values.put("bucket_id", String.valueOf(dir.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode()));
			values.put("bucket_display_name", dir.getName());
			values.put("date_added", file.lastModified() / 1000);
			values.put("date_modified", file.lastModified() / 1000);
			values.put("_size", file.length());
			if (kind.equals("images")) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(file.getAbsolutePath(), options);
				values.put("width", options.outWidth);
				values.put("height", options.outHeight);
			} else if (kind.equals("video")) {
				putVideoMeta(file, values);
			}
			db.insert("files", null, values);
		}
	}

	/** Duration in ms and size from the MP4's video track; a file that is not a readable MP4 keeps duration 0. */
	private static void putVideoMeta(File file, ContentValues values) {
		values.put("duration", 0);
		try {
			SeekableByteChannel channel = NIOUtils.readableChannel(file);
			try {
				DemuxerTrackMeta meta = MP4Demuxer.createMP4Demuxer(channel).getVideoTrack().getMeta();
				values.put("duration", (long) (meta.getTotalDuration() * 1000));
				Size size = meta.getVideoCodecMeta().getSize();
				values.put("width", size.getWidth());
				values.put("height", size.getHeight());
			} finally {
				channel.close();
			}
		} catch (Exception e) {
			// still being written, or not an MP4
		}
	}

	private static String mimeType(String extension) {
		switch (extension) {
		case "jpg":
		case "jpeg":
			return "image/jpeg";
		case "png":
			return "image/png";
		case "mp4":
			return "video/mp4";
		case "wav":
			return "audio/x-wav";
		case "ogg":
			return "audio/ogg";
		case "mp3":
			return "audio/mpeg";
		}
		return null;
	}

	private static synchronized long id(String path) {
		Long id = ids.get(path);
		if (id == null) {
			id = Long.valueOf(ids.size() + 1);
			ids.put(path, id);
		}
		return id;
	}

	/** The row of an inserted file is the file itself: the insert only answers its URI. */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, id(values.getAsString("_data")));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
