package com.weldator.slideshow.Data;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.weldator.slideshow.selected.CopyOfAnd.ImageManager;

import java.util.ArrayList;

/**
 * The image paths of the current album. There is one current instance; every load ends with
 * MSG_LOADED to the handler it was created with.
 */
public class ImageDataManager {

	public static final int MSG_LOADED = 1;

	private static ImageDataManager instance;

	private final Context context;
	private final Handler handler;
	private String albumId;
	/** Null until the first load ends. */
	private ArrayList<String> imagePaths;
	/** Counts the loads, so a background load that a later one overtook is dropped. */
	private int generation = 0;

	private ImageDataManager(Context context, Handler handler, String albumId) {
		this.context = context.getApplicationContext();
		this.handler = handler;
		this.albumId = albumId;
	}

	public static ImageDataManager getInstance() {
		return instance;
	}

	public static ImageDataManager create(Context context, Handler handler, String albumId) {
		instance = new ImageDataManager(context, handler, albumId);
		return instance;
	}

	/** Loads the album on a worker thread. */
	public void load() {
		final String id;
		final int loadGeneration;
		synchronized (this) {
			id = albumId;
			loadGeneration = ++generation;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				ArrayList<String> paths = query(id);
				synchronized (ImageDataManager.this) {
					if (loadGeneration != generation) {
						return;
					}
					imagePaths = paths;
				}
				handler.sendEmptyMessage(MSG_LOADED);
			}
		}).start();
	}

	public void setAlbum(String id) {
		setAlbum(id, true);
	}

	/** Loads at once; without force, an album that is already loaded is kept as it is. */
	public synchronized void setAlbum(String id, boolean force) {
		if (force || imagePaths == null || !TextUtils.equals(id, albumId)) {
			albumId = id;
			generation++;
			imagePaths = query(id);
		}
		handler.sendEmptyMessage(MSG_LOADED);
	}

	/** Loads the current album again at once, so deleted images drop out. */
	public void refresh() {
		setAlbum(albumId, true);
	}

	public synchronized ArrayList<String> getImagePaths() {
		return imagePaths;
	}

	/**
	 * "All" is every image, the camera album the images under DCIM/Camera/ or DCIM/100ANDRO/ (any
	 * case), any other id a stored album.
	 */
	private ArrayList<String> query(String id) {
		ArrayList<String> paths = new ArrayList<String>();
		if (id == null) {
			return paths;
		}
		if ("All".equals(id)) {
			return ImageManager.queryImagePaths(context);
		}
		if (ImageManager.CAMERA_ALBUM_ID.equals(id)) {
			for (String path : ImageManager.queryImagePaths(context)) {
				String upper = path.toUpperCase();
				if (upper.contains("DCIM/CAMERA/") || upper.contains("DCIM/100ANDRO/")) {
					paths.add(path);
				}
			}
			return paths;
		}
		AlbumStore album = AlbumStore.get(context, id);
		if (album != null) {
			paths.addAll(album.getImagePaths());
		}
		return paths;
	}
}
