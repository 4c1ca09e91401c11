/*
 * Renders a slideshow video from a list of image paths into an .mp4 under the external storage
 * video folder. It runs inside a bottom-anchored activity that shows progress and then offers
 * preview and sharing. Callers go through startRenderVideo, which packs its arguments into extras;
 * onCreate names the output file, locks orientation, and either starts rendering or shows a
 * too-few-images tip. Rendering runs in a fragment tagged "video_renderer", whose progress and
 * completion are posted to a RecordHandler as messages. The state field decides what the confirm
 * button does.
 */
package com.weldator.slideshow;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldator.slideshow.util.Analytics;
import com.weldator.slideshow.selected.CopyOfAnd.ImageManager;
import com.kuku.RenderFactory;
import com.kuku.RenderListener;
import com.b.GalleryController;
import com.b.GlRendererFactory;
import com.b.RenderStyle;
import com.b.RendererProvider;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

public class RecordDialog extends FragmentActivity implements RendererProvider, RenderListener {

	/**
	 * Computed once when the class loads, so it uses the external storage directory as it was at
	 * that time.
	 */
	private static final String VIDEO_DIR = Environment.getExternalStorageDirectory() + "/video/";
	/**
	 * Appended after the album name; the leading dash is part of the pattern. This static
	 * formatter is shared, and it is used only from onCreate.
	 */
	private static final DateFormat TIMESTAMP_FORMAT = new SimpleDateFormat("-yyyy-MM-dd-HH-mm-ss");
	
	// 1 rendering, 2 rendering finished, 3 too few images
	int state = 0;
	
	private PowerManager powerManager = null;
	/**
	 * A full wake lock is created in onCreate, acquired in every onResume and released in every
	 * onPause. It is therefore held only while the dialog is in the foreground.
	 */
	private PowerManager.WakeLock wakeLock = null;
	
	ProgressBar progressBar;
	Button confirmButton;
	Button cancelButton;
	ImageButton previewButton;
	/**
	 * Target file of the render, later replaced by the path the video player returns. Both preview
	 * and sharing read it.
	 */
	String outputPath;
	View contentView;
	TextView titleText;
	TextView hintText;
	TextView progressText;
	private RelativeLayout previewLayout;

	/**
	 * Chosen in onCreate from the screen shape. It is kept across recreation through the saved
	 * instance state and reapplied in onResume.
	 */
	boolean landscape = false;

	int[] messageIds = { R.string.progress_hint1, R.string.progress_hint2, 
			R.string.progress_hint3, R.string.progress_hint4, R.string.progress_hint5 };
	int attemptCount = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, otherwise the window feature request throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.dialog_record);
		Window window = getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();
        // Stretches the window to the full screen width before pinning it to the bottom.
        wlp.width = WindowManager.LayoutParams.FILL_PARENT;
        window.setAttributes(wlp);
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.AnimBottom);
		
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = powerManager.newWakeLock(
				PowerManager.FULL_WAKE_LOCK, 
				"My Lock");
		
		// Expects the extras written by startRenderVideo. These are a non-empty file list (the
		// first file becomes the background), a non-null album id and a valid style ordinal.
		Bundle bundle = getIntent().getExtras();
		ArrayList<String> files = bundle.getStringArrayList("arg_files");
		String musicPath = bundle.getString("arg_music_path");
		RenderStyle style = RenderStyle.values()[bundle.getInt("arg_render_style")];
		String albumName = bundle.getString("arg_album_name");
		String albumId = bundle.getString("arg_album_id");
		
		// Example: album "Trip" gives VIDEO_DIR + "Trip-yyyy-MM-dd-HH-mm-ss.mp4" with the current
		// time filled in. Repeated renders of one album therefore get distinct names down to the
		// second.
		outputPath = VIDEO_DIR + albumName + TIMESTAMP_FORMAT.format(new Date()) + ".mp4";
		new File(outputPath).getParentFile().mkdirs();

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Locks to whichever side is longer at launch. A square screen counts as portrait because
		// the test is strict.
		if(metrics.widthPixels > metrics.heightPixels) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			landscape = true;
		}else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			landscape = false;
		}
        
		progressBar = (ProgressBar) findViewById(R.id.rendering_progress_bar);
		previewButton = (ImageButton) findViewById(R.id.preview_video);
		cancelButton = (Button) findViewById(R.id.cancel_rendering);
		contentView = findViewById(R.id.new_video_content_wrapper);
		confirmButton = (Button) findViewById(R.id.preview_btn);
		titleText = (TextView) findViewById(R.id.title_text);
		hintText = (TextView) findViewById(R.id.hint_text);
		progressText = (TextView) findViewById(R.id.hint_text2);
		previewLayout = (RelativeLayout) findViewById(R.id.preview_content_wrapper);
		
		ImageView videoPreview = (ImageView) findViewById(R.id.background_image);
		// Decodes the first image at the preview dimensions to fill the background behind the
		// dialog.
		Bitmap bmp = GlRendererFactory.decodeBitmap(files.get(0), getResources().getDimensionPixelSize(R.dimen.preview_image_width), 
				getResources().getDimensionPixelSize(R.dimen.preview_image_height));
		videoPreview.setImageBitmap(bmp);
		
		previewButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RecordDialog.this, VideoPlayer.class);
				intent.setData(Uri.parse(outputPath));
				// The player's result comes back to onActivityResult, which moves the dialog into
				// the finished state.
				startActivityForResult(intent,0);
			}
		});

		confirmButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// In states 0 and 1 the button does nothing. State 2 shares the file and
						// state 3 closes with RESULT_OK.
						if(state == 2) {
							shareVideo();
						}else if(state == 3) {
							setResult(Activity.RESULT_OK);
							finish();
						}
					}
				});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The selected-images album and "All" skip the minimum-count check and render right away.
		if(albumId.equals(ImageManager.SELECTED_ALBUM_ID) || albumId.equals("All")) {
			startRendering(files, style, albumName, musicPath);
		}else {
			// Example: if a style needs 5 images and the album has 3, the tip with the number 5 is
			// shown instead of rendering. In that case the renderer fragment is never added.
			if(files.size() < style.getMinImageCount()) {
				
				titleText.setText(R.string.tips_title);
				confirmButton.setText(R.string.btn_confirm_ok);
				hintText.setText(getString(R.string.tips_hint, Integer.valueOf(style.getMinImageCount())));
				previewLayout.setVisibility(View.GONE);
				findViewById(R.id.rendering_content_wrapper).setVisibility(View.VISIBLE);
				hintText.setVisibility(View.VISIBLE);
				// The hint switches to wrapping its text so the whole tip fits.
				ViewGroup.LayoutParams lp = hintText.getLayoutParams();
				lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				hintText.setLayoutParams(lp);
				hintText.setBackgroundResource(R.drawable.info_background);
				state = 3;
			}else {
				startRendering(files, style, albumName, musicPath);
			}
		}
	}
	
	/**
	 * Registers the file as an mp4 in the external video store and asks the media scanner to index
	 * it. A null path does nothing.
	 */
	public void addToMediaStore(Context context, String videoPath) {
		if (videoPath != null) {
			ContentValues values = new ContentValues(2);
			values.put("mime_type", "video/mp4");
			values.put("_data", videoPath);
			getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
			Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
			intent.setData(Uri.fromFile(new File(videoPath)));
			context.sendBroadcast(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//when preview action finished,get its results
		if (resultCode == RESULT_OK) {
			// Treats data as non-null whenever the result is OK. The player's extra and data
			// string replace the orientation flag and the output path.
			landscape = data.getBooleanExtra("Landscape",false);
			outputPath = data.getDataString();
			
			// Drops the renderer fragment. This callback runs before onResume, when state may
			// already be saved and a plain commit would throw, so commitAllowingStateLoss is used.
			if (getSupportFragmentManager().findFragmentByTag("video_renderer") != null) {
				getSupportFragmentManager().beginTransaction()
						.remove(getSupportFragmentManager().findFragmentByTag("video_renderer"))
						.commitAllowingStateLoss();
			}
			
			titleText.setText(R.string.hint_new_video_title);
			hintText.setVisibility(View.GONE);
			contentView.setVisibility(View.VISIBLE);
			previewButton.setVisibility(View.VISIBLE);
			confirmButton.setText(R.string.btn_rendering_done);
			// Landscape uses the taller button drawables.
			if (landscape) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				confirmButton.setBackgroundResource(R.drawable.high_btn_selector);
				cancelButton.setBackgroundResource(R.drawable.high_rectangle_btn_selector);
			}else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			}
			
			// From here on, the confirm button shares the video instead of doing nothing.
			state = 2;
			progressText.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the orientation choice across recreation. onRestoreInstanceState reads it back,
		// falling back to the current value.
		outState.putBoolean("Landscape", landscape);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		landscape = savedInstanceState.getBoolean("Landscape", landscape);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the release in onPause. The lock is reference counted by default, so each
		// acquire needs its own release.
		wakeLock.acquire();
		Analytics.onResume(this);
		if (landscape) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}

		Fragment fragment = getSupportFragmentManager().findFragmentByTag("video_renderer");
		if (state == 1 && fragment != null) {
			GalleryController renderer = (GalleryController)fragment;
			renderer.stop();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		wakeLock.release();
		Analytics.onPause(this);
		// Unlocks orientation while the dialog is not in the foreground; onResume locks it again.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);

		if (state == 1) {
			Fragment fragment = getSupportFragmentManager().findFragmentByTag("video_renderer");
			if (fragment != null) {
				GalleryController renderer = (GalleryController)fragment;
				renderer.start();
			}
		}
	}

	@Override
	public void onBackPressed() {
		//back key is ignored while this dialog is shown
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		progressBar = null;
		cancelButton = null;
		confirmButton = null;
		titleText = null;
		hintText = null;
		progressText = null;
		// Drops queued messages of what 2, the completion code posted by the RenderFactory
		// listener, after the view fields have been cleared.
		handler.removeMessages(2);
	}

	final void shareVideo() {
		Analytics.onEvent(this, "cp_click_video_share");

		File videoFile = new File(outputPath);

		// The limit is 10 MiB, i.e. 10485760 bytes. File.length() gives 0 for a missing file, so
		// that case still reaches the share intent.
		if (videoFile.length() > 10*1024*1024) {
			Toast.makeText(this, "文件太大，无法分享！", Toast.LENGTH_SHORT).show();
		}else {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("video/*");
			intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.music_share_title));
			intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_message_content)
					+ "http://store.example/apps/slideshow");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(videoFile));
			// Lets the user choose the receiving app; the stream is a file Uri pointing to the
			// rendered video.
			startActivity(Intent.createChooser(intent, "分享到"));
		}
	}

	final void startRendering(ArrayList<String> files, RenderStyle style, String albumName, String musicPath) {
		
		Analytics.onEventWithLabel(this, "record_video", style.getKey());
		
		titleText.setText(R.string.hint_new_video_title0);
		if (landscape) {
			cancelButton.setBackgroundResource(R.drawable.high_cancel_btn_selector);
		}else {
			hintText.setVisibility(View.VISIBLE);
			hintText.setText(R.string.progress_hint4);
		}
		contentView.setVisibility(View.GONE);
		progressText.setVisibility(View.VISIBLE);
		
		GalleryController renderer = null;
		// The output size comes from integer resources, not from the screen.
		int width = getResources().getInteger(R.integer.rendering_video_width);
		int height = getResources().getInteger(R.integer.rendering_video_height);
		// KU3D and GLASS use the GL factory with type 0 and 1 respectively. Every other style goes
		// through RenderFactory by its key.
		if (style == RenderStyle.RENDER_STYLE_KU3D || style == RenderStyle.RENDER_STYLE_GLASS) {
			renderer = GlRendererFactory.createRenderer(((style == RenderStyle.RENDER_STYLE_KU3D) ? 0 : 1),
					files, albumName, outputPath, musicPath, width, height);
		}else {
			
			RenderFactory recorder = RenderFactory.create(style.getKey(), files, outputPath, musicPath, width, height);
			// Cancel is disabled only for RenderFactory renders; GL renders keep it enabled.
			cancelButton.setEnabled(false);
			recorder.setListener(new RenderListener() {
				
				@Override
				public void onFinished() {
					handler.sendEmptyMessage(2);
				}
				
				@Override
				public void onProgress(float progress) {
					// Progress is sent as what 1 with a whole percent in arg1, truncated; for
					// example, 0.427f becomes 42.
					handler.obtainMessage(1, (int)(progress*100), 0).sendToTarget();
				}
			});
			
			renderer = recorder;
		}
		
		// The renderer is hosted as a fragment in the skia container, under the tag that onResume,
		// onPause and onActivityResult look up. State becomes 1 only after the add is queued.
		getSupportFragmentManager().beginTransaction().add(R.id.skia_container, renderer.getFragment(), "video_renderer")
				.commitAllowingStateLoss();
		state = 1;
	}

	/**
	 * These are the activity's own listener methods, handed out by getRenderListener. Progress
	 * uses the same what 1 encoding, but completion is posted as what 0 instead of 2.
	 */
	@Override
	public void onProgress(float progress) {
		handler.obtainMessage(1, (int)(progress*100), 0).sendToTarget();
	}

	@Override
	public void onFinished() {
		Log.d("RecordDialog", "Record finished!");
		handler.sendEmptyMessage(0);
	}
	/**
	 * Created during field initialisation, before onCreate, so it exists whenever a listener
	 * posts; RecordHandler is given this activity.
	 */
	private Handler handler = new RecordHandler(this);

	@Override
	public RenderListener getRenderListener() {
		return this;
	}

	/**
	 * Entry point for callers: it packs the arguments into the extras that onCreate reads.
	 */
	public static void startRenderVideo(Context context, ArrayList<String> sdcardList, String albumId, String albumName, RenderStyle renderStyle, String musicPath) {
		// random style picks any style except the first one
		if (renderStyle == RenderStyle.RENDER_STYLE_RAND) {
			Random random = new Random(System.currentTimeMillis());
			RenderStyle[] styles = RenderStyle.values();
			// Seeded with the current time. Example: with 9 values, nextInt(8) gives 0–7, and
			// adding 1 gives ordinals 1–8.
			renderStyle = styles[random.nextInt(styles.length - 1) + 1];
		}
		Bundle bundle = new Bundle();
		bundle.putStringArrayList("arg_files", sdcardList);
		bundle.putString("arg_music_path", musicPath);
		bundle.putInt("arg_render_style", renderStyle.ordinal());
		bundle.putString("arg_album_id", albumId);
		bundle.putString("arg_album_name", albumName);
		Intent intent = new Intent(context, RecordDialog.class);
		intent.putExtras(bundle);
		// With FLAG_ACTIVITY_CLEAR_TOP, if a RecordDialog is already in the task, the activities
		// above it are cleared. Under the standard launch mode, that instance is then recreated
		// with these extras.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}
}
