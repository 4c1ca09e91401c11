// Stand-in for the update service. It has no newer version to offer: a check answers status 1
// (no update), posted to the main thread so the listeners set after the call still hear it.
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

	/** Dialog button statuses: 5 = update now, 6 = later. */
	static final int STATUS_UPDATE = 5;
	static final int STATUS_LATER = 6;

	private static boolean updateOnlyWifi = true;
	private static boolean updateAutoPopup = true;
	private static UmengUpdateListener updateListener;
	private static UmengDownloadListener downloadListener;
	private static UmengDialogButtonListener dialogListener;

	public static void forceUpdate(Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (updateListener != null) {
					updateListener.onUpdateReturned(1, null);
				}
			}
		});
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		updateOnlyWifi = onlyWifi;
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
		updateAutoPopup = autoPopup;
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	public static void setDownloadListener(UmengDownloadListener listener) {
		downloadListener = listener;
	}

	public static void setDialogListener(UmengDialogButtonListener listener) {
		dialogListener = listener;
	}

	/**
	 * The response is ignored and nothing is downloaded here. Pressing Update only passes status 5
	 * to the dialog listener, so the download listener never hears anything, whereas Umeng's
	 * dialog starts downloading the new version.
	 */
	public static void showUpdateDialog(Context context, UpdateResponse response) {
		new AlertDialog.Builder(context)
				.setMessage("A new version is available.")
				.setPositiveButton("Update", new ButtonListener(STATUS_UPDATE))
				.setNegativeButton("Later", new ButtonListener(STATUS_LATER))
				.show();
	}

	static class ButtonListener implements DialogInterface.OnClickListener {
		final int status;

		ButtonListener(int status) {
			this.status = status;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (dialogListener != null) {
				dialogListener.onClick(status);
			}
		}
	}
}
