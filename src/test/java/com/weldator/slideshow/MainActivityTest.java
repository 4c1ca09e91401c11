/*
 * Drives MainActivity through Robolectric activity controllers on a device whose media store is
 * filled by DevicePhotos, checking what the user sees, what lands in the "SlideShow_Data"
 * preferences and what the shadowed MediaPlayer plays. Each test launches through launch or
 * launchWithAlbum, which keep the controller so tearDown can wind it down. Screens the home screen
 * starts for a result are built by answer and their results fed back by replyTo; the two share the
 * request field, so they must run in that order. The main looper is idled by hand after clicks so
 * that posted work runs before each assertion.
 */
package com.weldator.slideshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.b.RenderStyle;
import com.weldator.slideshow.Data.AlbumStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.function.BooleanSupplier;

import host.DevicePhotos;
import host.MediaStoreStandIn;

/** The home screen as the app runs it, on a device whose media store holds generated photos. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Controllers, newest first, so launched.get(0) and remove(0) reach the latest launch. A test
	 * that ends a screen itself removes it first, so tearDown does not destroy it a second time.
	 */
	private final List<ActivityController<?>> launched = new ArrayList<ActivityController<?>>();
	/**
	 * Shadow of the player created last, set by the create listener; each new player replaces it,
	 * so a test that must keep watching an older player copies it out first, as the paused
	 * variable does.
	 */
	private ShadowMediaPlayer music;
	private SharedPreferences prefs;
	/**
	 * The start-for-result last taken by answer; replyTo sends its result against this intent.
	 */
	private IntentForResult request;

	@Before
	public void setUp() {
		// Done in setUp so every launch in every test reads photos through it.
		MediaStoreStandIn.install();
		// Each data source reports a 1000 ms duration and no preparation delay, so a player can
		// start at once on any path, including the empty song file a test writes.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Keeps only the newest shadow, which is why tests read music after the click that created
		// the player.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> music = shadow);
		// Same file name and private mode as the app, so values committed here are the ones the
		// activity loads, and the activity's writes can be read back.
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("SlideShow_Data", 0);
	}

	@After
	public void tearDown() {
		for (ActivityController<?> c : launched) {
			// Pause, stop, destroy is the lifecycle order, so each activity gets to release its
			// timers and player before the next test.
			c.pause().stop().destroy();
		}
	}

	private MainActivity launch(Intent intent) {
		// setup runs create, start and resume, so the screen is fully shown when launch returns.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, intent).setup();
		launched.add(0, c);
		return c.get();
	}

	/** A second launch, after the guide was closed and an album chosen. */
	private MainActivity launchWithAlbum(String albumId) {
		// The guide flag is kept as the string "false"; commit rather than apply, so both values
		// are stored before the launch reads them.
		prefs.edit().putString("pref_album_list_first", "false").putString("pref_file_dir", albumId).commit();
		return launch(null);
	}

	/** Runs the main looper until the album's background load has reached it. */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Up to 200 rounds of 10 ms, about two seconds of real time, each idling the main looper
		// so results posted by the background load are run; the assertion after fails the test if
		// done never turned true.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/** The clicks of the home screen drop a repeat within a short time. */
	private static void click(Activity activity, int id) {
		// Advancing 600 ms of looper time first puts this click past the drop window of any
		// earlier one; the idle after runs what the click posted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Fragment render(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentByTag("render");
	}

	/** Starts the screen the home screen asked a result of, as the system would. */
	private <T extends Activity> T answer(MainActivity main, Class<T> type) {
		// Takes the oldest start-for-result still queued, and checks it targets the expected class
		// before building that screen from the very same intent.
		request = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(type.getName(), request.intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, request.intent).setup().get();
	}

	/** Hands the finished screen's result back to the home screen. */
	private void replyTo(MainActivity main, Activity screen) {
		// The screen must have called finish, or there is no result to hand back.
		assertTrue(screen.isFinishing());
		shadowOf(main).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void assertPlays(String path) {
		// Both the track and the playing state are checked, since a paused player keeps its data
		// source.
		assertEquals(DataSource.toDataSource(path), music.getDataSource());
		assertTrue(music.isReallyPlaying());
	}

	@Test
	public void firstLaunchShowsTheGuideOncePicksTheCameraAlbumAndPreviewsIt() throws Exception {
		// Three camera photos and two in Pictures, so the default album has to be Camera rather
		// than All.
		DevicePhotos.write("DCIM/Camera", 3);
		DevicePhotos.write("Pictures", 2);
		MainActivity main = launch(null);
		View guide = main.findViewById(R.id.guide);
		assertEquals(View.VISIBLE, guide.getVisibility());
		assertEquals("Camera", prefs.getString("pref_file_dir", null));
		assertEquals(main.getString(R.string.camera_album), ((TextView) main.findViewById(R.id.album_name)).getText().toString());
		assertEquals(View.GONE, main.findViewById(R.id.empty_hint).getVisibility());
		assertFalse(main.progressDialog.isShowing());

		// the idle preview shows the album's images one a tick, and tells the home screen which
		new SlideTask(main).run();
		new SlideTask(main).run();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, main.getSelectedIndex());
		FrameLayout container = main.findViewById(R.id.render_container);
		assertNotNull(((ImageView) container.getChildAt(0)).getDrawable());

		click(main, R.id.guide);
		assertEquals(View.GONE, guide.getVisibility());
		// A fresh launch keeps the guide hidden, so closing it is saved, not just applied to the
		// view.
		assertEquals(View.GONE, launch(null).findViewById(R.id.guide).getVisibility());
	}

	@Test
	public void withoutPhotosTheEmptyHintLeadsToTheAlbumList() {
		MainActivity main = launch(null);
		View hint = main.findViewById(R.id.empty_hint);
		assertEquals(View.VISIBLE, hint.getVisibility());
		// With no photos at all, no album is saved.
		assertNull(prefs.getString("pref_file_dir", null));
		click(main, R.id.empty_hint);
		assertEquals(AlbumActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void defaultAlbumIsTheCameraOnlyWhenItHoldsPhotos() {
		// Only Pictures holds photos, so the default falls to All.
		DevicePhotos.write("Pictures", 2);
		MainActivity main = launch(null);
		assertEquals("All", prefs.getString("pref_file_dir", null));
		assertEquals(main.getString(R.string.all), ((TextView) main.findViewById(R.id.album_name)).getText().toString());

		// the camera album takes the other camera folder in any letter case
		prefs.edit().clear().commit();
		DevicePhotos.write("dcim/100andro", 1);
		launch(null);
		assertEquals("Camera", prefs.getString("pref_file_dir", null));
	}

	@Test
	public void playStartsRenderAndMusicPausePausesBoth() {
		DevicePhotos.write("Pictures", 3);
		MainActivity main = launchWithAlbum("All");
		// Taken before play, so the test can show the preview was removed from the container once
		// the render fragment took over.
		View preview = ((FrameLayout) main.findViewById(R.id.render_container)).getChildAt(0);
		click(main, R.id.play_button);
		assertNotNull(render(main));
		assertNull(preview.getParent());
		// The default track is read from MusicPathStore and must be a non-empty file.
		String track = MusicPathStore.getInstance().getPath();
		assertTrue(new File(track).length() > 0);
		assertPlays(track);
		// a second tap straight after is dropped
		main.findViewById(R.id.play_button).performClick();
		assertEquals(1, main.playState);

		// From playing (1), a tap pauses (2) and silences the player; the next tap plays again.
		click(main, R.id.play_button);
		assertEquals(2, main.playState);
		assertFalse(music.isReallyPlaying());
		click(main, R.id.play_button);
		assertTrue(music.isReallyPlaying());
	}

	@Test
	public void topBarHidesAfterThreeSecondsAndATapOnThePictureShowsIt() {
		DevicePhotos.write("Pictures", 1);
		MainActivity main = launchWithAlbum("All");
		assertEquals(View.VISIBLE, main.topBar.getVisibility());
		// Three seconds of looper time hide the top bar and the action bar together.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(View.GONE, main.topBar.getVisibility());
		assertFalse(main.getActionBar().isShowing());

		// a tap shows both again, and the countdown starts afresh
		main.findViewById(R.id.render_container).performClick();
		// 2900 ms after the tap the bar still shows and at 3100 ms it is gone, so the tap
		// restarted the three-second countdown instead of letting the first one run on.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertEquals(View.VISIBLE, main.topBar.getVisibility());
		assertTrue(main.getActionBar().isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(View.GONE, main.topBar.getVisibility());
	}

	@Test
	public void aStyleChosenInTheMenuIsSavedAndRendered() {
		DevicePhotos.write("Pictures", 3);
		MainActivity main = launchWithAlbum("All");
		click(main, R.id.play_button);
		// Kept so the check below can prove the style change replaced the render fragment.
		Fragment before = render(main);
		click(main, R.id.style_button);
		MenuDialog menu = answer(main, MenuDialog.class);
		click(menu, R.id.style_base);
		replyTo(main, menu);
		shadowOf(Looper.getMainLooper()).idle();
		// The style is saved as the RenderStyle ordinal under "pref_render_type".
		assertEquals(RenderStyle.RENDER_STYLE_BASE.ordinal(), prefs.getInt("pref_render_type", -1));
		assertNotSame(before, render(main));
		assertEquals("com.kuku.RenderFactory", render(main).getClass().getName());
	}

	/** Music → My music → the first song of the device's file list, as the user picks it. */
	private FileManager pickMyMusic(MainActivity main) {
		click(main, R.id.music_button);
		MenuDialog menu = answer(main, MenuDialog.class);
		click(menu, R.id.my_music);
		replyTo(main, menu);
		return answer(main, FileManager.class);
	}

	@Test
	public void myMusicPicksAFileThatPlaysAfterAStyleChangeAndARelaunch() throws Exception {
		DevicePhotos.write("Pictures", 3);
		// An empty file is enough, since the media info provider lets any path play.
		File song = new File(Environment.getExternalStorageDirectory(), "Music/song.wav");
		song.getParentFile().mkdirs();
		new FileOutputStream(song).close();
		MainActivity main = launchWithAlbum("All");
		click(main, R.id.play_button);
		// Back in the file list changes nothing
		FileManager files = pickMyMusic(main);
		// Backing out of the file list must leave both music keys unwritten.
		files.onBackPressed();
		replyTo(main, files);
		assertFalse(prefs.contains("pref_default_music") || prefs.contains("pref_muisc_uri"));

		files = pickMyMusic(main);
		ListView list = files.findViewById(R.id.file_list);
		// Position 0 is the first entry of the list, here the only song.
		list.performItemClick(null, 0, 0);
		replyTo(main, files);
		assertPlays(song.getAbsolutePath());

		// A style change rebuilds the render, but the chosen song must keep playing.
		click(main, R.id.style_button);
		MenuDialog menu = answer(main, MenuDialog.class);
		click(menu, R.id.style_base);
		replyTo(main, menu);
		assertPlays(song.getAbsolutePath());

		// Removed from the list before it is destroyed; the relaunch then proves the song choice
		// was saved.
		launched.remove(0).pause().stop().destroy();
		click(launchWithAlbum("All"), R.id.play_button);
		assertPlays(song.getAbsolutePath());
	}

	@Test
	public void aMusicChoiceOrMuteWhilePausedWaitsForTheNextPlayAndMuteIsSaved() {
		DevicePhotos.write("Pictures", 3);
		MainActivity main = launchWithAlbum("All");
		click(main, R.id.play_button);
		click(main, R.id.play_button);
		// Copied before the next play, because a new player would replace music.
		ShadowMediaPlayer paused = music;
		click(main, R.id.music_button);
		MenuDialog menu = answer(main, MenuDialog.class);
		click(menu, R.id.no_music);
		replyTo(main, menu);
		// Choosing no music while paused leaves the player paused; only the next play releases it,
		// which shows as State.END.
		assertEquals(ShadowMediaPlayer.State.PAUSED, paused.getState());
		click(main, R.id.play_button);
		assertEquals(ShadowMediaPlayer.State.END, paused.getState());

		// the mute button in the action bar toggles the music, and saves the choice
		prefs.edit().putInt("pref_default_music", 1).commit();
		click(main, R.id.music_mute_button);
		assertEquals(0, prefs.getInt("pref_default_music", -1));
		click(main, R.id.music_mute_button);
		assertEquals(1, prefs.getInt("pref_default_music", -1));
		assertPlays(MusicPathStore.getInstance().getPath());

		// a mute while paused stays silent at the next play
		click(main, R.id.play_button);
		click(main, R.id.music_mute_button);
		assertEquals(0, prefs.getInt("pref_default_music", -1));
		click(main, R.id.play_button);
		assertEquals(ShadowMediaPlayer.State.END, music.getState());
	}

	@Test
	public void theSettingsMuteSilencesTheMusicOnReturnPlayAndRelaunch() {
		DevicePhotos.write("Pictures", 3);
		MainActivity main = launchWithAlbum("All");
		click(main, R.id.play_button);
		assertPlays(MusicPathStore.getInstance().getPath());
		click(main, R.id.settings_button);
		Intent started = shadowOf(main).getNextStartedActivity();
		// The home screen is paused as the system would do while another screen covers it;
		// launched.get(0) is the launch above.
		ActivityController<MainActivity> home = (ActivityController<MainActivity>) launched.get(0);
		home.pause();
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, started).setup().get();
		// One tap on the checkbox saves both the mute flag and music choice 0.
		settings.findViewById(R.id.mute_checkbox).performClick();
		assertTrue(prefs.getBoolean("pref_is_mute", false));
		assertEquals(0, prefs.getInt("pref_default_music", -1));
		settings.findViewById(R.id.setting_back).performClick();
		assertTrue(settings.isFinishing());
		home.resume();
		assertFalse(music.isReallyPlaying());
		// Pause then play again: the saved mute still holds across the play.
		click(main, R.id.play_button);
		click(main, R.id.play_button);
		assertFalse(music.isReallyPlaying());
		// back from the settings, the Mute button's first tap turns the music on
		click(main, R.id.music_mute_button);
		assertPlays(MusicPathStore.getInstance().getPath());
		click(main, R.id.music_mute_button);
		assertFalse(music.isReallyPlaying());

		launched.remove(0).pause().stop().destroy();
		main = launchWithAlbum("All");
		click(main, R.id.play_button);
		assertFalse(music.isReallyPlaying());
		// A new settings screen reads the saved mute back into its checkbox.
		CheckBox box = Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.mute_checkbox);
		assertTrue(box.isChecked());
		// the home screen's Mute button starts muted, so its next tap turns the music on
		click(main, R.id.music_mute_button);
		assertPlays(MusicPathStore.getInstance().getPath());

		// with the settings' Mute still saved, a relaunch with the music on: the first tap silences it
		launched.remove(0).pause().stop().destroy();
		main = launchWithAlbum("All");
		click(main, R.id.play_button);
		assertPlays(MusicPathStore.getInstance().getPath());
		click(main, R.id.music_mute_button);
		assertFalse(music.isReallyPlaying());
	}

	@Test
	public void theMenuKeyOpensTheActionMenuWhoseChoicesReachTheirScreens() {
		MainActivity main = launchWithAlbum("All");
		// The menu key opens the same MenuDialog the buttons use, started for a result.
		main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		MenuDialog menu = answer(main, MenuDialog.class);
		// Share by and Settings lead nowhere from this menu, so they are hidden
		assertEquals(View.GONE, menu.findViewById(R.id.share_by).getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.menu_setting).getVisibility());
		click(menu, R.id.share_music);
		replyTo(main, menu);
		assertEquals(AboutActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		menu = answer(main, MenuDialog.class);
		click(menu, R.id.music_player);
		replyTo(main, menu);
		assertEquals(VideoGridActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aLaunchFromAnotherAppPlaysItsAlbum() throws Exception {
		// The photos are saved as album "trip", which the launch below asks for by id.
		List<String> photos = DevicePhotos.write("Download/trip", 2);
		AlbumStore.save(RuntimeEnvironment.getApplication(), "trip", "Trip", photos);
		Intent intent = new Intent().putExtra("from_outside", true).putExtra("albumId", "trip").putExtra("albumName", "Trip");
		MainActivity main = launch(intent);
		// The album is loaded in the background, so the render is waited for rather than read at
		// once.
		waitFor(() -> render(main) != null);
		assertEquals("Trip", ((TextView) main.findViewById(R.id.album_name)).getText().toString());
		assertTrue(music.isReallyPlaying());
		launched.remove(0).pause().stop().destroy();
		// Once the screen is destroyed the album it was handed no longer exists.
		assertFalse(AlbumStore.exists(RuntimeEnvironment.getApplication(), "trip"));

		// an album that does not exist falls back to the camera album, with no spinner left behind
		DevicePhotos.write("DCIM/Camera", 1);
		// An unknown album id, with one camera photo present to fall back on.
		MainActivity fallback = launch(new Intent().putExtra("from_outside", true).putExtra("albumId", "no-such-album"));
		waitFor(() -> !fallback.progressDialog.isShowing());
		assertEquals("Camera", fallback.albumId);
		// Every dialog ever shown must be closed, not only progressDialog.
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			assertFalse(shown.isShowing());
		}
	}

	@Test
	public void aResetAlbumAndTheScreensEndStopTheirSlideTimer() {
		AlbumStore.save(RuntimeEnvironment.getApplication(), "trip", "Trip", DevicePhotos.write("Pictures/Trip", 2));
		MainActivity main = launchWithAlbum("trip");
		// slideTimer is read by reflection to tell the timers apart.
		Timer first = ReflectionHelpers.getField(main, "slideTimer");
		AlbumStore.remove(main, "trip");
		// After the album is removed, a pause and resume must replace the timer and cancel the old
		// one.
		launched.get(0).pause().resume();
		Timer second = ReflectionHelpers.getField(main, "slideTimer");
		assertNotSame(first, second);
		assertCancelled(first);
		launched.remove(0).pause().stop().destroy();
		assertCancelled(second);
	}

	private static void assertCancelled(Timer timer) {
		// Timer.schedule throws IllegalStateException once the timer is cancelled; the 60 s delay
		// keeps the empty task from running if it is not.
		assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
			@Override
			public void run() {
			}
		}, 60000));
	}

	@Test
	public void anEmptyAlbumGivesTheTipAndStops() throws Exception {
		DevicePhotos.write("Pictures", 2);
		// Camera is saved, but only Pictures holds photos, so the album launched from the list is
		// empty.
		prefs.edit().putString("pref_album_list_first", "false").putString("pref_file_dir", "Camera").commit();
		MainActivity main = launch(new Intent().putExtra("from_list", true));
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(main.getString(R.string.no_image_tip), ShadowToast.getTextOfLatestToast());
		// The tests expect the stopped state 0, with play disabled and no render added.
		assertEquals(0, main.playState);
		assertFalse(main.playButton.isEnabled());
		assertNull(render(main));
	}
}
