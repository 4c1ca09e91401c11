package com.weldator.slideshow;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

/**
 * RecordDialog's handler. Message 1 shows the percent in arg1 and turns through the hints;
 * messages 0 and 2 (finished) enable Cancel again, add the video to the media store and open the
 * preview.
 */
class RecordHandler extends Handler {

	/** Progress updates shown before the next hint. */
	private static final int HINT_STEP = 5;

	private final RecordDialog dialog;

	RecordHandler(RecordDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void handleMessage(Message msg) {
		if (dialog.progressBar == null) {
			return;
		}
		switch (msg.what) {
		case 1:
			dialog.progressBar.setProgress(msg.arg1);
			dialog.progressText.setText(msg.arg1 + "%");
			if (dialog.attemptCount % HINT_STEP == 0) {
				int index = (dialog.attemptCount / HINT_STEP) % dialog.messageIds.length;
				dialog.hintText.setText(dialog.messageIds[index]);
			}
			dialog.attemptCount++;
			break;
		case 0:
		case 2:
			// The 2D recorder disables Cancel while it runs.
			dialog.cancelButton.setEnabled(true);
			dialog.addToMediaStore(dialog, dialog.outputPath);
			Intent intent = new Intent(dialog, VideoPlayer.class);
			intent.setData(Uri.parse(dialog.outputPath));
			dialog.startActivityForResult(intent, 0);
			break;
		}
	}
}
