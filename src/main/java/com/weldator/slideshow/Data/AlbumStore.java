/*
 * Keeps the albums the user created as a single JSON array string in private preferences; each
 * object holds id, name, cover, time and paths. Every static operation reads the whole array,
 * changes it and writes it all back, so albums are matched by bucket id. loadAll turns each object
 * into an AlbumStore whose getters expose those fields.
 */
package com.weldator.slideshow.Data;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The albums the user created: kept as a JSON array in the SharedPreferences "SlideShow_Albums".
 */
public class AlbumStore {

	private static final String PREFS = "SlideShow_Albums";
	private static final String KEY = "albums";

	/**
	 * These fields are set only by loadAll.
	 */
	private String bucketId;
	private String name;
	private String coverPath;
	private long fileTime;
	private ArrayList<String> imagePaths = new ArrayList<String>();

	public static boolean exists(Context context, String bucketId) {
		return get(context, bucketId) != null;
	}

	public static List<AlbumStore> loadAll(Context context) {
		List<AlbumStore> albums = new ArrayList<AlbumStore>();
		JSONArray array = read(context);
		for (int i = 0; i < array.length(); i++) {
			JSONObject json = array.optJSONObject(i);
			AlbumStore album = new AlbumStore();
			// save puts a null cover for an empty album, which removes the key, so this falls back
			// to null.
			album.bucketId = json.optString("id", null);
			album.name = json.optString("name", null);
			album.coverPath = json.optString("cover", null);
			// A missing time reads as 0, which AlbumAdapter shows as no date.
			album.fileTime = json.optLong("time");
			JSONArray paths = json.optJSONArray("paths");
			for (int j = 0; paths != null && j < paths.length(); j++) {
				album.imagePaths.add(paths.optString(j));
			}
			albums.add(album);
		}
		return albums;
	}

	/** Null when no stored album has this bucket id. */
	public static AlbumStore get(Context context, String bucketId) {
		for (AlbumStore album : loadAll(context)) {
			// An entry without an id never matches, so get returns null for it.
			if (album.bucketId != null && album.bucketId.equals(bucketId)) {
				return album;
			}
		}
		return null;
	}

	public static void remove(Context context, String bucketId) {
		JSONArray array = read(context);
		JSONArray kept = new JSONArray();
		for (int i = 0; i < array.length(); i++) {
			// Entries whose id differs are kept in their original order.
			if (!array.optJSONObject(i).optString("id").equals(bucketId)) {
				kept.put(array.opt(i));
			}
		}
		write(context, kept);
	}

	/** Stores an album (replacing one with the same bucket id); its cover is the first image. */
	public static void save(Context context, String bucketId, String name, List<String> imagePaths) {
		// Removing first and then re-reading makes the new entry replace the old one and move to
		// the end of the array.
		remove(context, bucketId);
		JSONArray array = read(context);
		try {
			JSONObject json = new JSONObject();
			json.put("id", bucketId);
			json.put("name", name);
			json.put("cover", imagePaths.isEmpty() ? null : imagePaths.get(0));
			// This is the time of saving, not of the newest photo.
			json.put("time", System.currentTimeMillis());
			json.put("paths", new JSONArray(imagePaths));
			array.put(json);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		write(context, array);
	}

	/** Renames the stored album with this bucket id, keeping its place and time. */
	public static void rename(Context context, String bucketId, String name) {
		JSONArray array = read(context);
		for (int i = 0; i < array.length(); i++) {
			JSONObject json = array.optJSONObject(i);
			// Every entry with this id is renamed, and the array is written back even when nothing
			// matched.
			if (json.optString("id").equals(bucketId)) {
				try {
					json.put("name", name);
				} catch (JSONException e) {
					throw new IllegalArgumentException(e);
				}
			}
		}
		write(context, array);
	}

	private static JSONArray read(Context context) {
		try {
			// With nothing stored, "[]" parses to an empty array.
			return new JSONArray(prefs(context).getString(KEY, "[]"));
		} catch (JSONException e) {
			// Unparseable stored text counts as empty, and the next write replaces it.
			return new JSONArray();
		}
	}

	private static void write(Context context, JSONArray array) {
		// commit writes synchronously on the calling thread.
		prefs(context).edit().putString(KEY, array.toString()).commit();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public String getBucketId() {
		return bucketId;
	}

	public String getName() {
		return name;
	}

	public String getCoverPath() {
		return coverPath;
	}

	/**
	 * The count is the number of stored paths.
	 */
	public int getPhotoCount() {
		return imagePaths.size();
	}

	public long getFileTime() {
		return fileTime;
	}

	public ArrayList<String> getImagePaths() {
		// Returns the list itself, so a caller's changes alter this object but not the stored
		// JSON.
		return imagePaths;
	}
}
