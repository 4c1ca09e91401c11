/*
 * init must run before getInstance, which returns null until then. It copies the asset into the
 * app's files folder only when no file of that name is there yet, so later launches skip the copy,
 * and it records the file's absolute path.
 */
package com.weldator.slideshow;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Where the default music lives: the asset is copied once into the app's files, since the music
 * player plays file paths.
 */
class MusicPathStore {

	private static final String DEFAULT_MUSIC = "default_music.wav";

	private static MusicPathStore instance;

	private final String path;

	private MusicPathStore(String path) {
		this.path = path;
	}

	static void init(Context context) {
		File file = new File(context.getFilesDir(), DEFAULT_MUSIC);
		if (!file.exists()) {
			try {
				InputStream in = context.getAssets().open(DEFAULT_MUSIC);
				OutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[8192];
				int n;
				// read returns -1 at the end of the asset, which ends the loop.
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
				out.close();
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		instance = new MusicPathStore(file.getAbsolutePath());
	}

	static MusicPathStore getInstance() {
		return instance;
	}

	String getPath() {
		return path;
	}
}
