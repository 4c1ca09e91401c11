/*
 * Shows the about screen, with a version label and buttons that go back, open two web pages, start
 * an update check or open the feedback screen. Every press except back is handed to
 * TaskRunner.run, which calls openUrl, checkUmengUpdate or openFeedback. The update check
 * registers listeners that send the result status to updateHandler and dialog button presses to
 * updateDialogHandler. Both handlers set the static mHandleUpdate flag, which checkUmengUpdate
 * reads before doing anything. ShareSDK is started in onCreate and stopped in onDestroy, and
 * showShareSDKShare calls getImagePath to get an icon file it can attach.
 */
package com.weldator.slideshow;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.weldator.slideshow.util.Analytics;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengDownloadListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

public class AboutActivity extends Activity implements View.OnClickListener {

	private Button mFeedbackBtn, mWeiboBtn, mUpdateBtn;
	private Button mBackBtn, mWeBtn;
	private TextView mAppVersionText;

	private final String PACKAGE_NAME = "com.weldator.slideshow";
	private boolean mCheckingVersion;
	ProgressDialog mProgressDialog = null;
	/**
	 * Static, so its value carries over to later instances of this screen in the same process.
	 * While it is true, checkUmengUpdate returns without starting a check; updateHandler and
	 * updateDialogHandler are the places that change it.
	 */
	public static boolean mHandleUpdate = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		
		getActionBar().hide();
		
		//隐藏标题栏与状态栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		
		mBackBtn = (Button) findViewById(R.id.back_btn);
		mBackBtn.setOnClickListener(this);

		mFeedbackBtn = (Button) findViewById(R.id.feed_back_btn);
		mFeedbackBtn.setOnClickListener(this);

		mWeiboBtn = (Button) findViewById(R.id.weibo_btn);
		mWeiboBtn.setOnClickListener(this);
		// The match is on the full locale string, so a default locale of zh_CN keeps the button
		// and en_US hides it.
		if(!Locale.getDefault().toString().contains("CN")) {
			mWeiboBtn.setVisibility(View.GONE);
		}
		mUpdateBtn = (Button) findViewById(R.id.check_for_updates);
		mUpdateBtn.setOnClickListener(this);

		mWeBtn = (Button) findViewById(R.id.we_btn);
		mWeBtn.setOnClickListener(this);
		
		// This is the same view as mUpdateBtn, so it sets the listener a second time; onClick
		// matches this button by id rather than by field.
		findViewById(R.id.check_for_updates).setOnClickListener(this);
		mAppVersionText = (TextView) findViewById(R.id.version_name);
		// The label is the about string followed directly by the versionName from getVersion, with
		// no separator added.
		mAppVersionText.setText(getResources().getString(R.string.about) + getVersion());

		// Paired with stopSDK in onDestroy; the share helpers below are meant to run only between
		// the two calls.
		ShareSDK.initSDK(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ShareSDK.stopSDK(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Analytics.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Analytics.onResume(this);
	}

	/**
	 * Reads versionName for PACKAGE_NAME from the package manager. If the lookup throws, the
	 * hard-coded default is returned unchanged.
	 */
	public String getVersion() {
		// Get version
		String version = "1.0.2013.11.20";
		try {
			version = String.valueOf(getPackageManager().getPackageInfo(
					PACKAGE_NAME, 0).versionName);
		} catch (Exception e) {
			version = String.valueOf(version);
		}
		return version;
	}

	/**
	 * Opens the URL with an ACTION_VIEW intent. Any exception, such as no app being able to handle
	 * the link, is swallowed, so the press then does nothing.
	 */
	final void openUrl(final String url) {
		try {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		} catch (Exception e) {

		}
	}

	@Override
	public void onClick(View v) {
		// Buttons are matched by reference against the stored fields, except the update button,
		// which is matched by view id; a view that matches none of them is ignored.
		if (v == mBackBtn) {
			finish();
		} else if(v == mWeiboBtn) {
			TaskRunner.run(this, new Runnable() {
				@Override
				public void run() {
					String url = "http://weibo.example/profile";
					openUrl(url);
				}
			});

		} else if(v == mWeBtn) {
			TaskRunner.run(this, new Runnable() {
				@Override
				public void run() {
					String url = "http://www.vendor.example";
					openUrl(url);
				}
			});
		} else if(v.getId() == R.id.check_for_updates) {
			TaskRunner.run(this, new Runnable() {
				@Override
				public void run() {
					checkUmengUpdate();
				}
			});
		} else if(v == mFeedbackBtn) {
			TaskRunner.run(this, new Runnable() {
				@Override
				public void run() {
					openFeedback();
				}
			});
		}
	}

	final void openFeedback() {
		FeedbackAgent agent = new FeedbackAgent(this);
		agent.startFeedbackActivity();
	}

	/**
	 * Maps the update library's status codes to UI, following the case comments. Only status 0
	 * shows the update dialog, because checkUmengUpdate turns auto-popup off. Codes outside 0 to 3
	 * are only logged.
	 */
	final void updateHandler(int updateStatus, UpdateResponse updateInfo) {
		Log.d("GameApplication", "updateHandler updateStatus:" + updateStatus);
		switch (updateStatus) {
		case 0: // has update
			UmengUpdateAgent.showUpdateDialog(this, updateInfo);
			break;
		case 1: // has no update
			Toast.makeText(this, R.string.no_update, Toast.LENGTH_SHORT)
					.show();
			// After a "no update" or "no wifi" result the flag stays true, so later presses of the
			// update button do nothing until updateDialogHandler resets it.
			mHandleUpdate = true;
			break;
		case 2: // none wifi
			Toast.makeText(this, R.string.no_wifi_available,
					Toast.LENGTH_SHORT).show();
			mHandleUpdate = true;
			break;
		case 3: // time out
			Toast.makeText(this, R.string.server_busy_try_later,
					Toast.LENGTH_SHORT).show();
			// A timeout leaves the flag false, so the user can press the button again to retry.
			mHandleUpdate = false;
			break;
		}
	}

	/**
	 * Builds a dialog that neither back nor an outside touch can dismiss, so code that shows it
	 * must also dismiss it.
	 */
	final void initProgressDialog() {
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage(getResources().getString(
				R.string.update_downloading));
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setCancelable(false);
	}

	/**
	 * Called with the button status from the update dialog. Status 5 only clears the flag. Any
	 * other status also closes this screen.
	 */
	final void updateDialogHandler(int status) {
		Log.d("GameApplication", "updateDialogHandler status:" + status);
		switch (status) {
		case 5:
			mHandleUpdate = false;
			break;
		default:
			mHandleUpdate = false;
			finish();
		}
	}

	final void checkUmengUpdate() {
		// Does nothing while mHandleUpdate is true; see updateHandler for when it becomes true.
		if (!mHandleUpdate) {
			mHandleUpdate = false;
			UmengUpdateAgent.forceUpdate(this);
			// Wifi-only is turned off so the check also runs on mobile data. Auto-popup is turned
			// off so the result reaches updateHandler, which shows the dialog itself.
			UmengUpdateAgent.setUpdateOnlyWifi(false);
			UmengUpdateAgent.setUpdateAutoPopup(false);
			UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

				@Override
				public void onUpdateReturned(int status, UpdateResponse arg1) {
					updateHandler(status, arg1);
				}
			});
			UmengUpdateAgent.setDownloadListener(new UmengDownloadListener() {

				@Override
				public void OnDownloadStart() {
					Toast.makeText(AboutActivity.this,
							R.string.update_downloading, Toast.LENGTH_SHORT)
							.show();
				}

				@Override
				public void OnDownloadUpdate(int arg0) {

				}

				@Override
				public void OnDownloadEnd(int arg0, String arg1) {

				}
			});
			UmengUpdateAgent.setDialogListener(new UmengDialogButtonListener() {

				@Override
				public void onClick(int status) {
					updateDialogHandler(status);
				}
			});
		}
	}
	
    /**
     * Builds a one-key share with the app name as title, comment and site, fixed text and links,
     * and the icon file from getImagePath, then opens the share UI on this activity.
     */
    final void showShareSDKShare() {
    	final OnekeyShare share = new OnekeyShare();
		
    	//分享时Notification的图标和文字
    	share.setNotification(R.drawable.icon, getString(R.string.app_name));
    	
		share.setTitle(getString(R.string.app_name));

		share.setTitleUrl("http://m.wandoujia.com/apps/com.weldator.slideshow");
		String text = "我今天发现有这个APP【魔术相框】，挺好玩的。可以制作炫酷的电子相框！简单、实用、炫酷！大家试试看吧。下载：http://m.wandoujia.com/apps/com.weldator.slideshow";
		share.setText(text);
		// If getImagePath hit an error before choosing a path, this passes null.
		share.setImagePath(getImagePath());
		
		share.setUrl("http://m.wandoujia.com/apps/com.weldator.slideshow");
		
		share.setComment(getString(R.string.app_name));
		share.setSite(getString(R.string.app_name));
		share.setSiteUrl("http://m.wandoujia.com/apps/com.weldator.slideshow");
		
		//分享时是否提示快捷操作视图（Notification Or Dialog）
		share.setSilent(false);
           
     	// 启动分享GUI
		share.show(this);
    	
    }
    /**
     * Chooses the external storage root when it is mounted and exists, and the app's private files
     * directory otherwise. It writes the launcher icon there as ic_launcher.png only when the file
     * is missing or empty. Any Throwable is printed and the path is still returned, even if the
     * write failed.
     */
    private String getImagePath() {
		String iconPath = null;
		try {
			boolean storageMounted = android.os.Environment.MEDIA_MOUNTED
					.equals(android.os.Environment.getExternalStorageState());
			boolean storageDirExists = android.os.Environment
					.getExternalStorageDirectory().exists();

			if (storageMounted && storageDirExists) {
				iconPath = android.os.Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/ic_launcher.png";
			} else {

				iconPath = getApplication().getFilesDir().getAbsolutePath()
						+ "/ic_launcher.png";

			}
			File file = new File(iconPath);
			// An empty file left by a failed write is written again.
			if(!file.exists() || file.length() == 0) {
				// Creates the file first so that the stream below opens an existing file.
				file.createNewFile();
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.icon);
				
				try (FileOutputStream outStream = new FileOutputStream(file)) {
					// PNG is lossless, so the quality argument of 100 has no effect on the output.
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
					outStream.flush();
				}
			}

		} catch (Throwable t) {
			t.printStackTrace();
		}
		return iconPath;
	}
}
