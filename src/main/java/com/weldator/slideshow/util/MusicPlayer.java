package com.weldator.slideshow.util;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * The slideshow's music: one track looped. It sounds only while neither the user (setPaused) nor
 * the screen's life (pause/resume) holds it.
 */
public class MusicPlayer {

	private static MusicPlayer instance;

	private MediaPlayer player;
	private boolean userPaused = false;
	private boolean screenPaused = false;

	public static MusicPlayer get(Context context) {
		if (instance == null) {
			instance = new MusicPlayer();
		}
		return instance;
	}

	/** Replaces the current track with the file at path and loops it. */
	public void play(String path) throws IOException {
		stop();
		player = new MediaPlayer();
		player.setDataSource(path);
		player.setLooping(true);
		player.prepare();
		userPaused = false;
		update();
	}

	public void stop() {
		if (player != null) {
			player.release();
			player = null;
		}
	}

	public void pause() {
		screenPaused = true;
		update();
	}

	public void resume() {
		screenPaused = false;
		update();
	}

	public void setPaused(boolean paused) {
		userPaused = paused;
		update();
	}

	public boolean isPlaying() {
		return player != null && player.isPlaying();
	}

	public void release() {
		stop();
		instance = null;
	}

	private void update() {
		if (player == null) {
			return;
		}
		if (userPaused || screenPaused) {
			if (player.isPlaying()) {
				player.pause();
			}
		} else if (!player.isPlaying()) {
			player.start();
		}
	}
}
