/*
 * Playback starts in onCreate, and both completion and Back go through finishWithResult, so either
 * exit hands the caller RESULT_OK with the data URI. isLandscape reads the frame size from the
 * file's metadata while the result is built.
 */
package com.weldator.slideshow;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.VideoView;

/**
 * Plays the video at the intent's data URI. When playback completes or Back is pressed it returns
 * RESULT_OK with the same data and "Landscape" (the video is wider than tall).
 */
public class VideoPlayer extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_player);
		VideoView videoView = (VideoView) findViewById(R.id.video_view);
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				finishWithResult();
			}
		});
		videoView.setVideoURI(getIntent().getData());
		videoView.start();
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so Back does not finish with RESULT_CANCELED;
		// finishWithResult finishes instead.
		finishWithResult();
	}

	private void finishWithResult() {
		Intent result = new Intent();
		result.setData(getIntent().getData());
		result.putExtra("Landscape", isLandscape());
		setResult(RESULT_OK, result);
		finish();
	}

	private boolean isLandscape() {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(this, getIntent().getData());
			String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
			String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
			// A missing width or height counts as not landscape, and so does a square video: 1080
			// by 1080 gives false, 1920 by 1080 gives true.
			return width != null && height != null && Integer.parseInt(width) > Integer.parseInt(height);
		} catch (RuntimeException e) {
			return false;
		} finally {
			// The catch keeps an error from release from replacing the value already returned.
			try {
				retriever.release();
			} catch (Exception e) {
			}
		}
	}
}
