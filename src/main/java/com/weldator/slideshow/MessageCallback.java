package com.weldator.slideshow;

import android.os.Handler;
import android.os.Message;

import com.weldator.slideshow.Data.ImageDataManager;

/**
 * MainActivity's messageHandler: the image list's "loaded" message, the record button's re-enable
 * (6) and the idle preview's tick.
 */
class MessageCallback extends Handler {

	static final int MSG_ENABLE_RECORD = 6;

	private final MainActivity activity;

	MessageCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case ImageDataManager.MSG_LOADED:
			// Only a load the spinner waits on starts the render; a refresh on resume leaves the
			// running render (and the music picked for it) alone.
			if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
				if (activity.playState == MainActivity.STATE_PLAYING) {
					activity.startRender();
				}
			}
			break;
		case MSG_ENABLE_RECORD:
			activity.recordButton.setEnabled(true);
			break;
		case SlideTask.MSG_SLIDE:
			activity.slideController.next();
			break;
		}
	}
}
