/*
 * Runs the slideshow home screen. It restores the album, render style and music choices from the
 * SharedPreferences file SlideShow_Data, builds the top bar, and hands the current album's image
 * paths to a render fragment placed in render_container. playState changes through the play
 * button, the lifecycle callbacks and the results from the menu, file and album screens. Style or
 * music picks made while not playing are held in renderPending and musicPending, and togglePlay
 * applies them on the next play. onResume and onPause pair up the wake lock, button enabling,
 * renderer and music player, and recording hands the same paths, style and music to RecordDialog.
 */
package com.weldator.slideshow;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.ActionBar;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.b.GalleryController;
import com.b.GlRendererFactory;
import com.b.RenderStyle;
import com.weldator.slideshow.Data.AlbumStore;
import com.weldator.slideshow.Data.DataConstants;
import com.weldator.slideshow.Data.ImageDataManager;
import com.weldator.slideshow.util.Analytics;
import com.weldator.slideshow.util.ClickGuard;
import com.weldator.slideshow.util.MusicPlayer;
import com.weldator.slideshow.util.SlideController;
import com.weldator.slideshow.selected.CopyOfAnd.ImageManager;
import com.kuku.RenderFactory;
import com.kuku.core.Bootstrap;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends FragmentActivity implements View.OnClickListener{

	private static final String TAG = "MainActivity";
	/**
	 * Name of the SharedPreferences file behind every preference read and write in this class,
	 * including the album, style, music, mute and guide keys.
	 */
	private static final String PREF_DB_NAME = "SlideShow_Data";

	// Play states
	private static final int STATE_STOPPED = 0;
	/**
	 * Only STATE_PLAYING shows the pause icon. STATE_PAUSED differs from STATE_STOPPED in that
	 * music choices made while paused are deferred through musicPending instead of applied at
	 * once.
	 */
	static final int STATE_PLAYING = 1;
	private static final int STATE_PAUSED = 2;

	// Music sources
	private static final int MUSIC_NONE = 0;
	/**
	 * These numbers are stored under pref_default_music and compared directly with the int
	 * MenuDialog returns in its data extra. In the music result branch, any value other than
	 * MUSIC_DEFAULT and MUSIC_CHOSEN is handled like MUSIC_NONE.
	 */
	private static final int MUSIC_DEFAULT = 1;
	private static final int MUSIC_CHOSEN = 2;

	// Request codes
	private static final int REQUEST_DIR = 1;
	/**
	 * onActivityResult tells results apart only by these codes, so each must stay distinct.
	 */
	private static final int REQUEST_FILE = 2;
	private static final int REQUEST_STYLE = 3;
	private static final int REQUEST_MUSIC = 4;
	private static final int REQUEST_MENU = 5;

	// Menu dialog types
	private static final int STYLE_DIALOG = 0;
	/**
	 * openMenuDialog passes these to MenuDialog as its dialog_type extra.
	 */
	private static final int MUSIC_DIALOG = 1;
	private static final int MENU_DIALOG = 2;

	Handler messageHandler;

	private TextView titleView;  
	RelativeLayout topBar;
	private FrameLayout renderContainer;
	ImageButton playButton;  
	private ImageButton settingsButton;
	
	/**
	 * onCreate overwrites this from pref_render_type, and style results overwrite it too.
	 * RENDER_STYLE_RAND is kept here as chosen and is resolved to a concrete style only inside
	 * each startRender call.
	 */
	private RenderStyle renderStyle = RenderStyle.RENDER_STYLE_BASE;  
	/**
	 * Written only through setPlayState, which keeps the play button icon in step with it.
	 */
	int playState = STATE_STOPPED;  

	boolean pendingFlag = false;  
	private MusicPlayer musicPlayer = null;
	private PowerManager powerManager = null;
	private WakeLock wakeLock = null;     

	ProgressDialog progressDialog = null;
	/**
	 * Path of a picked track. It comes from pref_muisc_uri when that is non-empty or from a
	 * FileManager result, and is cleared when the default track or mute is chosen.
	 */
	private String musicUri = null;
	/**
	 * Null or empty means no album: initViews shows the empty hint, the play button opens the
	 * album list instead of playing, and recordVideo refuses to start.
	 */
	String albumId = null;
	private String albumName = null;
	private int musicType = MUSIC_DEFAULT;

	/**
	 * Null whenever no renderer is attached. removeRender clears it, and togglePlay treats null as
	 * the cue to build one with startRender.
	 */
	GalleryController renderFragment;
	private Timer slideTimer;
	/**
	 * Set when onResume starts the slide timer. onResume clears it when the album has to be
	 * reloaded, so that same call starts the timer and the background again.
	 */
	private boolean started = false;

	ImageDataManager imageData = null;
	private boolean muted = false;

	ImageButton styleButton = null;    
	ImageButton musicButton = null;  
	ImageButton albumButton = null;
	ImageButton recordButton = null;
	
	private LinearLayout emptyHint = null;
	private int selectedIndex = 1;
	
	private Handler uiHandler = new Handler();
	private Runnable hideTask = new HideTask(this);
	
	public View.OnTouchListener touchListener = new TouchListener(this);
	
	private Dialog dialog = null;
	private String selectedPath = null;
	
	/**
	 * Launch flags from the starting intent. from_list makes Back open AlbumActivity, while
	 * from_outside keeps onResume from starting the slide timer and makes onDestroy drop albumId
	 * from AlbumStore.
	 */
	private boolean fromList = false;
	private boolean fromOutside = false;
	
	/**
	 * Current background bitmap; loadBackground recycles it before decoding a replacement.
	 */
	private Bitmap background = null;
	/**
	 * Set when a music choice arrives while paused; togglePlay applies musicType on the next play
	 * and clears it.
	 */
	private boolean musicPending = false;

	SlideController slideController;
	
	
	/**
	 * Removing first keeps at most one hideTask queued, so each call restarts the countdown rather
	 * than adding a second run.
	 */
	private void scheduleHide(int delay) {
		uiHandler.removeCallbacks(hideTask);
		uiHandler.postDelayed(hideTask, delay);
	}

	/**
	 * hideTask runs 3000 ms after the latest call, unless onPause removes it first.
	 */
	public void resetHideTimer() {
		scheduleHide(3000);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);  

		// Preferences are read before initViews because initViews uses musicType to set muted and
		// uses albumId to decide whether the empty hint appears.
		SharedPreferences prefs = getSharedPreferences(PREF_DB_NAME, 0);
		musicType = prefs.getInt("pref_default_music", MUSIC_DEFAULT);
		
		// An empty or absent stored path leaves musicUri null.
		String cacheUri = prefs.getString("pref_muisc_uri", "");
		if (!TextUtils.isEmpty(cacheUri)) {
			musicUri = cacheUri;
		}

		albumId = prefs.getString("pref_file_dir", null);
		albumName = prefs.getString("pref_file_dir_name", "");

		
		Bootstrap.start(this);
		MusicPathStore.init(this);
		
		// The stored int is an ordinal into RenderStyle.values(), so it must lie in range; on a
		// first run GLASS is the default.
		int style = prefs.getInt("pref_render_type", RenderStyle.RENDER_STYLE_GLASS.ordinal());
		renderStyle = RenderStyle.values()[style];

		muted = prefs.getBoolean("pref_is_mute", false);

		// initViews also creates slideController through setupSlideshow, and the intent branches
		// below call reset on it, so initViews has to run first.
		initViews();  

		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);  
		// FULL_WAKE_LOCK keeps the screen on at full brightness while held; onResume acquires it
		// and onPause releases it.
		wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");  
		// Created before ImageDataManager.create below, which receives this handler.
		messageHandler = new MessageCallback(this);
		musicPlayer = MusicPlayer.get(this);

		WindowHelper.apply(this);

		ShareSDK.initSDK(this);

		Intent data = getIntent();
		if (data != null) {
			fromList = data.getBooleanExtra("from_list", false);
			fromOutside = data.getBooleanExtra("from_outside", false);
			// Both launch paths enter the playing state with a spinner. An outside launch also
			// takes albumName and albumId from the intent, replacing the saved choice.
			if (fromList) {
				setPlayState(STATE_PLAYING);  
				playButton.setEnabled(true);
				emptyHint.setVisibility(View.GONE);
				showProgress();
				slideController.reset();
			} else if (fromOutside) {
				Analytics.onEvent(MainActivity.this, "play_images_from_out");
				albumName = data.getStringExtra("albumName");
				albumId = data.getStringExtra("albumId");

				setPlayState(STATE_PLAYING);  
				playButton.setEnabled(true);
				emptyHint.setVisibility(View.GONE);
				showProgress();
				slideController.reset();
			}
		}
		
		imageData = ImageDataManager.getInstance();
		// When getInstance returns null, the new manager calls load(). Otherwise the new manager
		// is pointed at albumId through setAlbum(albumId, false).
		if (imageData == null) {
			imageData = ImageDataManager.create(this, messageHandler,  
					albumId);  
			imageData.load();  
		} else {
			imageData = ImageDataManager.create(this, messageHandler,  
					albumId);  
			imageData.setAlbum(albumId, false);  
		}

	}

	final void reloadImages() {
		loadImageDir(true);  
	}
	
	/**
	 * Only acts while no album is selected, and passes force to each setAlbum call. An album
	 * counts only if at least one of its listed paths exists on disk. The first such album is
	 * saved to pref_file_dir and pref_file_dir_name and shown in the title. If neither album
	 * qualifies, albumId stays null and the screen is left as it was.
	 */
	private void loadImageDir(boolean force) {
		if (albumId == null) {
			// Prefer the camera album; fall back to all images when it has no existing file
			String albumDir = ImageManager.CAMERA_ALBUM_ID;  
			String defaultDir = getResources().getString(R.string.camera_album);  
			imageData.setAlbum(albumDir, force);  
			List<String> files = imageData.getImagePaths();  
			boolean fileExists = false;  
			if (files != null && files.size() > 0) {  
				for (String path : files) {  
					File file = new File(path);  
					if (file.exists()) {  
						fileExists = true;  
						break;  
					}  
				}  
			}  
			if (!fileExists) {  
				albumDir = "All";
				defaultDir = getResources().getString(R.string.all);  
				imageData.setAlbum("All", force);
				files = imageData.getImagePaths();  
				
				for (String path : files) {  
					File file = new File(path);  
					if (file.exists()) {  
						fileExists = true;  
						break;  
					}  
				}  
				if (!fileExists) {
					albumDir = null;
				}
			}  
			if (albumDir != null) {  
				albumId = albumDir;  
				SharedPreferences prefs = getSharedPreferences(PREF_DB_NAME, 0);  
				SharedPreferences.Editor editor = prefs.edit();  
				editor.putString("pref_file_dir", albumDir);  
				editor.putString("pref_file_dir_name", defaultDir);  
				editor.commit();  
				albumName = defaultDir;  
				albumId = albumDir;  
				titleView.setText(defaultDir);
				// Unlike an album result, this path leaves playback STOPPED, so playing begins
				// from the play button.
				setPlayState(STATE_STOPPED);  
				playButton.setEnabled(true);
				emptyHint.setVisibility(View.GONE);
				showProgress();
			}  
		}  
	}

	private void startSlideTimer() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		// Large screens in either orientation stretch the background to fill. For example, 2048 x
		// 1536 passes the first test as landscape and 1536 x 2048 passes the second as portrait,
		// while 1920 x 1080 fails both.
		if ((height >= 1440 && width >= 2048)
				|| (height >= 1952 && width >= 1536)) {
			ImageView bg = (ImageView) findViewById(R.id.bg);
			bg.setScaleType(ScaleType.FIT_XY);
		}

		// onResume sets started before calling here, so the background is decoded on each such
		// call.
		if (started) {
			loadBackground();
		}
		if (slideTimer != null) {
			slideTimer.cancel();
		}
		// A cancelled Timer cannot schedule again, so a fresh one is made. SlideTask first runs 5
		// s later and then every 5 s on the timer's own thread, not the UI thread.
		slideTimer = new Timer();
		TimerTask slideTask = new SlideTask(this);
		slideTimer.schedule(slideTask, 5000, 5000);
	}

	private void initViews() {  

		setContentView(R.layout.activity_main);
		ActionBar actionBar = getActionBar();
		actionBar.setCustomView(R.layout.actionbar_custom_view_home);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setBackgroundDrawable(this.getResources().getDrawable(android.R.color.transparent));
		actionBar.show();
		
		titleView = (TextView) findViewById(R.id.album_name);
		settingsButton = (ImageButton) findViewById(R.id.settings_button);
		settingsButton.setOnClickListener(this);
		
		topBar = (RelativeLayout) findViewById(R.id.home_topbar);
		renderContainer = (FrameLayout) findViewById(R.id.render_container);
		playButton = (ImageButton) findViewById(R.id.play_button);  
		playButton.setOnClickListener(this);
		styleButton = (ImageButton) findViewById(R.id.style_button);
		styleButton.setOnClickListener(this);
		musicButton = (ImageButton) findViewById(R.id.music_button);
		musicButton.setOnClickListener(this);
		albumButton = (ImageButton) findViewById(R.id.album_button);
		albumButton.setOnClickListener(this);
		recordButton = (ImageButton) findViewById(R.id.record_button);
		recordButton.setOnClickListener(this);
		
		SharedPreferences prefs = getSharedPreferences(PREF_DB_NAME, 0);
		String isFirst = prefs.getString("pref_album_list_first", "");
		// The default empty string is not "false", so the guide shows until its first tap stores
		// "false". Portrait stays locked until then, and onClick unlocks it.
		if (!isFirst.equalsIgnoreCase("false")) {
			View guideLayout = findViewById(R.id.guide);
			guideLayout.setVisibility(View.VISIBLE);
			guideLayout.setOnClickListener(this);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
		
		emptyHint = (LinearLayout) findViewById(R.id.empty_hint);
		
		if (musicType == MUSIC_NONE) {  
			muted = true;  
		}  
		
		// Without an album, the empty hint becomes clickable and opens the album list through
		// onClick.
		if (TextUtils.isEmpty(albumId)) {
			emptyHint.setVisibility(View.VISIBLE);
			topBar.setVisibility(View.GONE);
			emptyHint.setOnClickListener(this);
		}

		setupSlideshow();  
	}

	/**
	 * RGB_565 stores 2 bytes per pixel instead of 4, so a 1080 x 1920 image takes 4,147,200 bytes
	 * rather than 8,294,400. The stream is closed after decoding, and a failure to close is only
	 * printed.
	 */
	public static Bitmap decodeRawBitmap(Context context, int resId) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inPurgeable = true;
        options.inInputShareable = true;

		final Resources resources = context.getResources();
		InputStream inputStream = resources.openRawResource(resId);
		Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
		try {
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	final void loadBackground() {	
		// type is fixed at 1, and only the indices 0 to 2 returned for it select a drawable.
		int type = 1;
		int bgResId = 0;
		switch (DataConstants.getBackgroundIndex(type)) {
		case 0: {
			bgResId = R.drawable.bg_color_1;				
			break;
		}
		case 1: {
			bgResId = R.drawable.bg_color_2;				
			break;
		}
		case 2: {
			bgResId = R.drawable.bg_color_3;				
			break;
		}
		}
				
		// Recycling the previous bitmap frees its pixel memory before the new one is decoded, so
		// two full-screen backgrounds are not held at once.
		if ((background != null)
				&& (!background.isRecycled())) {
			background.recycle();
			background = null;
		}
		background = decodeRawBitmap(this, bgResId);
		ImageView bgView = (ImageView) findViewById(R.id.bg);
		bgView.setImageBitmap(background);
	}

	private void setupSlideshow() {  
		topBar.setVisibility(View.VISIBLE);
		// Fullscreen is skipped on devices whose build fingerprint contains the listed string; the
		// action bar is shown either way.
		if (!Build.FINGERPRINT.contains("Meizu")) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		getActionBar().show();

		// prepare, setListener and start run in that order on the new controller; onCreate,
		// togglePlay and album results later call reset on it.
		slideController = SlideController.create(this, renderContainer, 6);
		slideController.prepare();
		slideController.setListener(new SlideListener(this));
		
		renderContainer.setOnClickListener(new ContainerClickListener(this));
		
		slideController.start();

	}  

	final void startRender() {  
		
		// Re-read so that a music choice stored since onCreate is the one used.
		SharedPreferences prefs = getSharedPreferences(PREF_DB_NAME, 0);
		musicType = prefs.getInt("pref_default_music",MUSIC_DEFAULT);
		
		if (!TextUtils.isEmpty(albumName)) {
			titleView.setText(albumName);
		}
		if (imageData == null) {
			imageData = ImageDataManager.create(this, messageHandler,  
					albumId);
		}
		List<String> files = imageData.getImagePaths();
		if (files == null || files.isEmpty()) {
			Log.d(TAG, "No Image to Play!");   
			setPlayState(STATE_STOPPED);  
			Toast.makeText(this, R.string.no_image_tip, Toast.LENGTH_SHORT).show();
			playButton.setEnabled(false);
			return;
		}

		// The copy gives the renderer a list separate from the one imageData returned.
		files = new ArrayList<String>(files);
		albumButton.setEnabled(true);
		playButton.setEnabled(true);

		// The old fragment is removed first so render_container never holds two renderers.
		removeRender();  

		// The slide timer is cancelled once rendering begins; only onResume starts it again, and
		// only while started is false.
		if (slideTimer != null) {  
			slideTimer.cancel();  
			slideTimer = null;  
		}  

		RenderStyle rs = renderStyle;
		// nextInt(length - 1) + 1 never picks ordinal 0. With five styles, nextInt(4) gives 0 to
		// 3, so the pick is ordinal 1 to 4.
		if (rs == RenderStyle.RENDER_STYLE_RAND) {
			Random random = new Random(System.currentTimeMillis());
			RenderStyle[] styles = RenderStyle.values();
			rs = styles[random.nextInt(styles.length - 1) + 1];
		}
		
		// The two GL styles go to GlRendererFactory with 0 for KU3D or 1 for GLASS, plus the album
		// name. Every other style goes to RenderFactory through its provider.
		if (rs == RenderStyle.RENDER_STYLE_KU3D || rs == RenderStyle.RENDER_STYLE_GLASS) {
			int style = rs == RenderStyle.RENDER_STYLE_KU3D ? 0 : 1;
			renderFragment = GlRendererFactory.create(style, files, albumName);
		} else {
			renderFragment = RenderFactory.create(rs.getProvider(), files);
		}
		
		// commitAllowingStateLoss lets this run after the activity's state has been saved, as when
		// called from onActivityResult, without throwing IllegalStateException.
		getSupportFragmentManager().beginTransaction()
			.add(R.id.render_container, renderFragment.getFragment(), "render")
			.commitAllowingStateLoss();

		// setupMusic plays only when playState is already STATE_PLAYING, so a render started while
		// stopped or paused stays silent.
		setupMusic(true);  
		renderPending = false;
	}  

	private void setPlayState(int state) {  
		this.playState = state;  
		// Any other value is stored without changing the icon.
		switch (state) {  
		case STATE_PLAYING:  
			playButton.setImageResource(R.drawable.ic_top_pause);
			break;  
		case STATE_STOPPED:  
		case STATE_PAUSED:  
			playButton.setImageResource(R.drawable.ic_top_play);
			break;  
		}  
	}

	private void showProgress() {
		// Any earlier dialog is dismissed first so spinners never stack. The new one cannot be
		// cancelled by the user, so it stays until progressDialog is dismissed elsewhere.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getResources().getString(
				R.string.loading_tip));
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	/**
	 * Gates the button entrance animation and keeps the first onResume from refreshing image data.
	 */
	private boolean firstResume = true;
	/**
	 * Set when a style is chosen while no render can start. togglePlay rebuilds the renderer on
	 * the next play, and startRender clears the flag.
	 */
	private boolean renderPending = false;
	@Override  
	protected void onResume() {  
		super.onResume();  
		Analytics.onResume(this);
		
		Log.d(TAG, "onResume Invoke!");
		// The Mute button follows the stored music choice, which the settings may have changed.
		muted = getSharedPreferences(PREF_DB_NAME, 0).getInt("pref_default_music", MUSIC_DEFAULT) == MUSIC_NONE;
		// onPause disabled these buttons; they come back on here.
		musicButton.setEnabled(true);
		styleButton.setEnabled(true);
		recordButton.setEnabled(true);
		playButton.setEnabled(true);
		albumButton.setEnabled(true);
		settingsButton.setEnabled(true);
		wakeLock.acquire();  

		boolean isEmpty = false;
		// isEmpty is true only for a non-null empty list after refresh, and never on the first
		// resume.
		if (!firstResume) {
			imageData.refresh();
			List<String> files = imageData.getImagePaths();
			isEmpty = (files != null) && files.isEmpty();
		}
		
		// The saved album is dropped when it is neither in AlbumStore nor one of the two built-in
		// ids, or when refresh found it empty. reloadImages then tries the camera album and All.
		if ((!AlbumStore.exists(this, albumId) 
				&& !"All".equals(albumId)
				&& !ImageManager.CAMERA_ALBUM_ID.equals(albumId))
				|| isEmpty) {
			setPlayState(STATE_STOPPED);
			removeRender();
			started = false;
			titleView.setText(R.string.head_title);
			albumId = null;
			reloadImages();
		} else {
			try {
				// While playing, stop() is called on the renderer, the same call togglePlay makes
				// to resume, mirroring the start() call in onPause. If a player exists and is not
				// playing, only its paused mark is cleared; otherwise setupMusic(true) plays from
				// the path again. resume() follows either way, and any exception here is printed
				// and skipped.
				if (STATE_PLAYING == playState) {
					if (renderFragment != null) {
						renderFragment.stop();
					}
					if (musicPlayer != null && !musicPlayer.isPlaying()) {
						musicPlayer.setPaused(false);
					} else {
						setupMusic(true);
					}
				}

				if (musicPlayer != null) {
					musicPlayer.resume();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The five bottom buttons fade and pop in once, each 80 ms after the previous one:
			// delays of 0, 80, 160, 240 and 320 ms.
			if (firstResume) {		
				firstResume = false;
				animateIn(playButton, 0);
				animateIn(albumButton, 1);
				animateIn(styleButton, 2);
				animateIn(musicButton, 3);
				animateIn(recordButton, 4);
			}
			resetHideTimer();
		}

		// The slide timer starts only while started is false, and never for outside launches.
		if (!started && !fromOutside) {  
			started = true;  
			startSlideTimer();  
		}  
	}  

	@Override  
	protected void onPause() {  
		super.onPause();  
		Analytics.onPause(this);
		
		Log.d(TAG, "onPause Invoke!");
		// Buttons stay disabled while the activity is paused, and the wake lock is released to
		// match onResume.
		musicButton.setEnabled(false);
		styleButton.setEnabled(false);
		recordButton.setEnabled(false);
		playButton.setEnabled(false);
		albumButton.setEnabled(false);
		settingsButton.setEnabled(false);
		wakeLock.release();
		// While playing, the renderer gets start(), the call togglePlay uses for pausing, and the
		// player is marked paused so onResume can tell a paused track apart.
		if (STATE_PLAYING == playState) {
			if (renderFragment != null) {
				renderFragment.start();
			}
			if (musicPlayer != null) {
				musicPlayer.setPaused(true);
			}
		}
		if (musicPlayer != null) {
			musicPlayer.pause();
		}
		// Dropping the pending hideTask keeps it from firing while the activity is in the
		// background.
		uiHandler.removeCallbacks(hideTask);
	}  
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The Menu key opens the action menu.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			openMenuDialog(REQUEST_MENU);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override  
	public void onBackPressed() {  
		// From the list, Back opens AlbumActivity in a fresh, cleared task with back_exit set,
		// instead of finishing normally.
		if (fromList) {  
			Intent intent = new Intent(this, AlbumActivity.class);  
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK  
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);  
			intent.putExtra("back_exit", true);  
			startActivity(intent);  
		} else {  
			super.onBackPressed();  
		}  
	}  
	
	@Override  
	protected void onDestroy() {  
		super.onDestroy();  
		Log.d(TAG, "onDestroy Invoke!");
		// releaseMusic also sets STATE_STOPPED. The slide timer is cancelled so its thread stops
		// running SlideTask.
		releaseMusic();  
		if (slideTimer != null) {
			slideTimer.cancel();
		}
		ClickGuard.release();
		ClickGuard.reset();
		// An album opened from outside is removed from AlbumStore when this activity ends.
		if (fromOutside) {
			AlbumStore.remove(this, albumId);
		}
	}  

	private void removeRender() {  
		// Clearing the field makes repeated calls do nothing and tells togglePlay that a renderer
		// must be built.
		if (renderFragment != null) {
			getSupportFragmentManager().beginTransaction()
				.remove(renderFragment.getFragment())
				.commitAllowingStateLoss();
			renderFragment = null;
		}
	}  
	
	/**
	 * This only acts while playing. isResume false stops the player; true starts music unless
	 * musicType is MUSIC_NONE. Without a musicUri, the default path is used even when
	 * MUSIC_CHOSEN is set. Playback exceptions are logged and swallowed.
	 */
	private void setupMusic(boolean isResume) {
		if (playState == STATE_PLAYING) {  
			if (!isResume) {  
				if (musicPlayer != null) {  
					musicPlayer.stop();  
				}  
			} else {  
				if (musicType != MUSIC_NONE) {  
					if (musicPlayer == null) {  
						musicPlayer = MusicPlayer.get(this);  
					}  
					try { 
						if (musicType == MUSIC_DEFAULT ||
								musicUri == null) {
							musicPlayer.play(MusicPathStore.getInstance().getPath());
						} else {
							musicPlayer.play(musicUri);
						}
						
					} catch (Exception e) {  
						e.printStackTrace();  
					}  
				}  
			}  

		}
	}
	
	private void releaseMusic() {  
		// After release the player is nulled, so setupMusic fetches a new one with MusicPlayer.get
		// on its next start.
		if (musicPlayer != null) {  
			musicPlayer.release();  
			musicPlayer = null;  
		}  
		setPlayState(STATE_STOPPED);  
	}  

	/**
	 * Switches playState, then pauses or resumes rendering and music to match; STATE_STOPPED only
	 * changes the icon.
	 */
	private void togglePlay(int state) {  
		setPlayState(state);
		if (state == STATE_PAUSED) {
			// Pausing calls start() on the renderer and marks the player paused, but only when a
			// renderer exists.
			if (renderFragment != null) {
				renderFragment.start();
				if (musicPlayer != null) {
					musicPlayer.setPaused(true);
				}
			}
		} else if (state == STATE_PLAYING) {  
			// With no renderer, an empty path list only opens the spinner; otherwise startRender
			// builds one. A pending style pick rebuilds the renderer, and otherwise stop() resumes
			// the existing one.
			if (renderFragment == null) {
				if (imageData == null) {
					imageData = ImageDataManager.create(this, messageHandler, albumId);
				}
				List<String> files = imageData.getImagePaths();
				if (files == null || files.size() <= 0) {
					showProgress();
				} else {
					startRender();
				}
			}  else if (renderPending) {
				startRender();
				renderPending = false;
			} else {
				renderFragment.stop();
			}
			if (musicPlayer == null) {
				setupMusic(true);
			} else {
				// A music pick made while paused is applied now. MUSIC_DEFAULT clears musicUri and
				// plays the default path, MUSIC_NONE stops the player, and MUSIC_CHOSEN plays
				// musicUri. Without a pending pick, the player only has its paused mark cleared.
				if (musicPending) {
					if (musicType == MUSIC_DEFAULT) {
						musicUri = null;
						setupMusic(true);
					} else if (musicType == MUSIC_NONE) {
						setupMusic(false);
					} else {
						setupMusic(true);
					}
					musicPending = false;
				} else {
					musicPlayer.setPaused(false);
				}
			}  

			slideController.reset();
		}  
	}  

	@Override  
	public void onClick(View v) {
		// While ClickGuard reports blocked, every click here is ignored.
		if (ClickGuard.isBlocked()) {
			return;
		}
		switch (v.getId()) {
		case R.id.guide: {
			SharedPreferences prefs = getSharedPreferences(PREF_DB_NAME, 0);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("pref_album_list_first", "false");
			editor.commit();
			
			findViewById(R.id.guide).setVisibility(View.GONE);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
			break;
		}
		case R.id.settings_button: {
			Analytics.onEvent(MainActivity.this, "cp_click_popup_menu");
			Intent intent = new Intent(this, SettingActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		}
		case R.id.play_button: {
			if (!TextUtils.isEmpty(albumId)) {
				if (playState == STATE_PLAYING) {
					togglePlay(STATE_PAUSED);
				} else {
					togglePlay(STATE_PLAYING);
				}
			} else {
				openAlbumList();
			}
			break;
		}
		case R.id.album_button: {
			openAlbumList();
			break;
		}
		case R.id.record_button: {
			recordVideo();
			// The button is disabled and MSG_ENABLE_RECORD is posted to messageHandler 1500 ms
			// later, so a second tap in between cannot reach recordVideo.
			recordButton.setEnabled(false);
			messageHandler.sendEmptyMessageDelayed(MessageCallback.MSG_ENABLE_RECORD, 1500);
			break;
		}
		case R.id.style_button: {
			openMenuDialog(REQUEST_STYLE);
			break;
		}
		case R.id.music_button: {
			openMenuDialog(REQUEST_MUSIC);
			break;
		}
		case R.id.empty_hint: {
			openAlbumList();
			break;
		}
		case R.id.music_mute_button: {
			// Mute acts only once a player exists. Unmuting selects MUSIC_DEFAULT, and muting
			// selects MUSIC_NONE and clears musicUri. The choice is saved under
			// pref_default_music, which onResume and startRender read back.
			if (musicPlayer != null) {
				if (muted) {
					Analytics.onEvent(MainActivity.this, "cp_click_mute_close");
					muted = false;
					musicType = MUSIC_DEFAULT;
					setupMusic(true);
				} else {
					Analytics.onEvent(MainActivity.this, "cp_click_mute_open");
					muted = true;
					musicType = MUSIC_NONE;
					musicUri = null;
					setupMusic(false);
				}
				// As for the music menu, a choice made while paused is applied on the next play.
				musicPending = playState == STATE_PAUSED;
				SharedPreferences prefs = getSharedPreferences(PREF_DB_NAME, 0);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putInt("pref_default_music", musicType);
				editor.commit();
			}
			break;
		}
		}
	}

	public void setSelectedIndex(int i) {
		selectedIndex = i;
	}
	
	public int getSelectedIndex() {
		return selectedIndex;
	}

	/**
	 * FileManager returns the chosen track as REQUEST_FILE, with the path in its file extra.
	 */
	private void openFileManager() {
		Intent intent = new Intent(this, FileManager.class);
		intent.putExtra("list_type", 1);
		startActivityForResult(intent, REQUEST_FILE);
	}

	private void openAlbumList() {
		Analytics.onEvent(MainActivity.this, "cp_click_sel_dir");
		Intent intent = new Intent(this, AlbumActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * Maps REQUEST_STYLE and REQUEST_MUSIC to their dialog types and any other code to
	 * MENU_DIALOG; the result comes back under the same request code.
	 */
	private void openMenuDialog(int requestCode) {
		Intent intent = new Intent(MainActivity.this, MenuDialog.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (requestCode == REQUEST_STYLE) {
			Analytics.onEvent(MainActivity.this, "cp_click_sel_style");
			intent.putExtra("dialog_type", STYLE_DIALOG);
		} else if (requestCode == REQUEST_MUSIC) {
			Analytics.onEvent(MainActivity.this, "cp_click_sel_music");
			intent.putExtra("dialog_type", MUSIC_DIALOG);
		} else {
			Analytics.onEvent(MainActivity.this, "cp_click_popup_menu");
			intent.putExtra("dialog_type", MENU_DIALOG);
		}
		startActivityForResult(intent, requestCode);
	}

	@Override  
	protected void onActivityResult(int requestCode, int resultCode,  
			Intent data) {  
		super.onActivityResult(requestCode, resultCode, data);  
		// A result other than RESULT_OK is ignored for every request, even those whose branches
		// below tolerate null data.
		if (resultCode != RESULT_OK) {  
			return;  
		}  
		if (requestCode == REQUEST_FILE && data != null) {  
			Bundle bundle = data.getExtras();  
			if (bundle != null) {  
				// A picked track unmutes. While paused it waits in musicPending; otherwise
				// setupMusic plays it if playing.
				muted = false;
				musicUri = bundle.getString("file");  
				if (playState == STATE_PAUSED) {  
					musicPending = true;  
				} else {  
					setupMusic(true);  
				}  
			}  
		} 
		
		if (requestCode == REQUEST_DIR && data != null) {
			Bundle bundle = data.getExtras();  
			if (bundle != null) {  
				String albumName = bundle.getString("name");  
				if (!TextUtils.isEmpty(albumName)) {
					titleView.setText(albumName);
				}
				// An empty id ends handling here; a non-empty name has already been shown in the
				// title.
				albumId = bundle.getString("file");

				if (TextUtils.isEmpty(albumId)) {
					return;  
				}
				
				// A chosen album switches to the playing state and opens a spinner before its
				// images are loaded.
				setPlayState(STATE_PLAYING);
				imageData.setAlbum(albumId);
				playButton.setEnabled(true);
				emptyHint.setVisibility(View.GONE);
				showProgress();
				slideController.reset();
			} 
		}
		
		if (requestCode == REQUEST_STYLE) {  
			if (data != null) {  
				Bundle bundle = data.getExtras();  
				if (bundle != null) {
					renderStyle = RenderStyle.values()[bundle.getInt("data")];
				}  
			}  
			// The new style renders at once only while playing with the empty hint hidden;
			// otherwise renderPending defers it to the next play.
			if (!emptyHint.isShown() && playState == STATE_PLAYING) {
				startRender();  
			} else {
				renderPending = true;
			}
		}  

		if (requestCode == REQUEST_MUSIC) {  
			if (data != null) {  
				Bundle bundle = data.getExtras();  
				if (bundle != null) {  
					musicType = bundle.getInt("data");  
				}  
			}  

			// MUSIC_CHOSEN gets its file from FileManager; the chosen path arrives as
			// REQUEST_FILE and is stored in musicUri.
			if (musicType == MUSIC_CHOSEN) {
				openFileManager();
			} else if (musicType == MUSIC_DEFAULT){  
				if (playState == STATE_PAUSED) {  
					musicPending = true;  
				} else {
					muted = false;
					musicUri = null;
					setupMusic(true); 
				}
			} else {
				// Any other value turns music off.
				if (playState == STATE_PAUSED) {  
					musicPending = true;  
				} else {  
					muted = true;
					setupMusic(false);
				}
			}
		}

		if (requestCode == REQUEST_MENU && data != null) {  
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				int type = bundle.getInt("data");
				// Menu choices 0 to 4, 7 and 8 open their screens and other values are ignored;
				// choice 4 needs a selected album.
				switch (type) {
				case 0:
					openAlbumList();
					break;
				case 1:
					openMenuDialog(REQUEST_STYLE);
					break;
				case 2:
					openMenuDialog(REQUEST_MUSIC);
					break;
				case 3:
					Analytics.onEvent(MainActivity.this, "cp_click_sel_about");
					startActivity(new Intent(MainActivity.this, AboutActivity.class));
					break;
				case 4:
					if (!TextUtils.isEmpty(albumId)) {
						Intent intent = new Intent(this, AddContactsActivity.class);
						intent.putExtra("name", titleView.getText());
						intent.putExtra("id", albumId);
						startActivity(intent);
					}
					break;
				case 7:
					recordVideo();
					break;
				case 8:
					Intent intent = new Intent(MainActivity.this,VideoGridActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			}
		}
	}
	
	private void recordVideo() {
		Analytics.onEvent(this, "record_video");
		imageData.refresh();
		ArrayList<String> files = imageData.getImagePaths();
		// Paths are refreshed first, and recording is refused without an album or with no images.
		if (TextUtils.isEmpty(albumId) || files == null || files.isEmpty()) {
			Log.d(TAG, "No Image to Record!");
			setPlayState(STATE_STOPPED);
			Toast.makeText(this, R.string.no_image_tip1, Toast.LENGTH_SHORT).show();
			return;
		}
		String music = null;
		// MUSIC_DEFAULT records with the default track and MUSIC_CHOSEN with musicUri, while
		// MUSIC_NONE passes null music. renderStyle is passed as stored, so RENDER_STYLE_RAND is
		// not resolved here.
		if (musicType == MUSIC_DEFAULT) {
			music = MusicPathStore.getInstance().getPath();
		} else if (musicType == MUSIC_CHOSEN) {
			music = musicUri;
		}
		RecordDialog.startRenderVideo(this, files, albumId, albumName, renderStyle, music);
	}
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The views keep the layout params they were built with, so each dimension is re-read from
		// resources for the new configuration and written back. The style and music buttons share
		// middle_button_start_pos_x, used as a left and a right margin.
		ViewGroup.LayoutParams params = topBar.getLayoutParams();
		params.height = getResources().getDimensionPixelSize(R.dimen.actionbar_height);
		topBar.setLayoutParams(params);
		
		LayoutParams playParams = (LayoutParams) playButton.getLayoutParams();
		LayoutParams albumParams = (LayoutParams) albumButton.getLayoutParams();
		albumParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.album_button_margin_left);
		albumButton.setLayoutParams(albumParams);
		
		LayoutParams recordParams = (LayoutParams) recordButton.getLayoutParams();
		recordParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.record_button_margin_right);
		recordButton.setLayoutParams(recordParams);
		
		
		LayoutParams styleParams = (LayoutParams) styleButton.getLayoutParams();
		styleParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.middle_button_start_pos_x);
		styleButton.setLayoutParams(styleParams);
		
		LayoutParams musicParams = (LayoutParams) musicButton.getLayoutParams();
		musicParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.middle_button_start_pos_x);
		musicButton.setLayoutParams(musicParams);
		
		LayoutParams titleParams = (LayoutParams) titleView.getLayoutParams();
		titleParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.title_margin_left);
		titleView.setLayoutParams(titleParams);
		
		LayoutParams settingParams = (LayoutParams) settingsButton.getLayoutParams();
		settingParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.settings_margin_right);
		settingsButton.setLayoutParams(settingParams);
	}

	private void animateIn(View view, int order) {
		// Starting at alpha 0 keeps the button hidden during its start delay.
		view.setAlpha(0);
		// Over the 800 ms run the scale goes 0.7 at 0 ms, 1 at 240 ms, 1.15 at 360 ms, 1.2 at 520
		// ms and a peak of 1.25 at 600 ms, then settles back to 1 at 800 ms.
		Keyframe scaleKey1 = Keyframe.ofFloat(0f, 0.7f);
		Keyframe scaleKey2 = Keyframe.ofFloat(0.3f, 1f);
		Keyframe scaleKey3 = Keyframe.ofFloat(0.45f, 1.15f);
		Keyframe scaleKey4 = Keyframe.ofFloat(0.65f, 1.2f);
		Keyframe scaleKey5 = Keyframe.ofFloat(0.75f, 1.25f);
		Keyframe scaleKey6 = Keyframe.ofFloat(1f, 1f);
		
		PropertyValuesHolder scaleXHolder = PropertyValuesHolder
				.ofKeyframe("scaleX", scaleKey1, scaleKey2, scaleKey3, scaleKey4, scaleKey5, scaleKey6);
		PropertyValuesHolder scaleYHolder = PropertyValuesHolder
				.ofKeyframe("scaleY", scaleKey1, scaleKey2, scaleKey3, scaleKey4, scaleKey5, scaleKey6);
		
		// Alpha climbs through 0, 0.3, 0.7, 0.9 and 1 at 0, 200, 400, 600 and 800 ms.
		Keyframe alphaKey1 = Keyframe.ofFloat(0f, 0f);
		Keyframe alphaKey2 = Keyframe.ofFloat(0.25f, 0.3f);
		Keyframe alphaKey3 = Keyframe.ofFloat(0.5f, 0.7f);
		Keyframe alphaKey4 = Keyframe.ofFloat(0.75f, 0.9f);
		Keyframe alphaKey5 = Keyframe.ofFloat(1f, 1f);
		
		PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofKeyframe("alpha",
				alphaKey1, alphaKey2, alphaKey3, alphaKey4, alphaKey5);
		
		ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
				alphaHolder, scaleXHolder, scaleYHolder);
		animator.setDuration(800);
		// order times 80 ms gives the stagger between the buttons animated in onResume.
		animator.setStartDelay(order * 80);
		animator.start();
	}

	
}
