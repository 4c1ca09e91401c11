/*
 * Drives RecordDialog from startRenderVideo through recording, the VideoPlayer preview and back,
 * to sharing or the tip. open writes camera photos, lets startRenderVideo start the dialog on the
 * application and builds the dialog from that intent. record waits for the preview and checks
 * progress and the media scan; returnFrom feeds the player's result back. By the assertions, state
 * 1 is recording, 2 is done after the preview and 3 is the too-few-photos tip.
 */
package com.weldator.slideshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.VideoView;

import com.b.RenderStyle;

import host.DevicePhotos;
import host.MediaStoreStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class RecordDialogTest {

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Installed before each test, since open writes photos through DevicePhotos.
		MediaStoreStandIn.install();
	}

	private RecordDialog open(RenderStyle style, String albumId, int photos) {
		ArrayList<String> files = new ArrayList<String>(DevicePhotos.write("DCIM/Camera", photos));
		// The started intent is read off the application rather than off an activity.
		RecordDialog.startRenderVideo(app, files, albumId, "Trip", style, null);
		Intent intent = shadowOf(app).getNextStartedActivity();
		// Cleared so later checks of the application's starts see only newer ones.
		shadowOf(app).clearNextStartedActivities();
		return Robolectric.buildActivity(RecordDialog.class, intent).setup().get();
	}

	/** Lets the recorder run until the dialog opens the preview; returns the preview's intent. */
	private Intent awaitPreview(RecordDialog dialog) throws InterruptedException {
		// Up to 1200 rounds of 50 ms, about a minute of real time, each idling the main looper so
		// progress posted by the recording is run.
		for (int i = 0; i < 1200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			IntentForResult preview = shadowOf(dialog).getNextStartedActivityForResult();
			if (preview != null) {
				shadowOf(dialog).clearNextStartedActivities();
				// The preview is started with request code 0 and carries the output path as its
				// data.
				assertEquals(0, preview.requestCode);
				assertEquals(VideoPlayer.class.getName(), preview.intent.getComponent().getClassName());
				assertEquals(Uri.parse(dialog.outputPath), preview.intent.getData());
				return preview.intent;
			}
			Thread.sleep(50);
		}
		fail("the recording never finished");
		// Never reached after fail, but needed to compile.
		return null;
	}

	/** Runs the recording to the preview, checks progress and the media store, returns the preview. */
	private VideoPlayer record(RecordDialog dialog, int photos) throws InterruptedException {
		assertEquals(1, dialog.state);
		Intent preview = awaitPreview(dialog);
		assertTrue(dialog.cancelButton.isEnabled());
		assertEquals(100, dialog.progressBar.getProgress());
		assertEquals("100%", dialog.progressText.getText().toString());
		// One attempt per photo, so four photos give 4.
		assertEquals(photos, dialog.attemptCount);
		assertEquals(app.getString(R.string.progress_hint1), dialog.hintText.getText().toString());
		assertTrue(new File(dialog.outputPath).length() > 0);
		// The first broadcast is the media scan of the output file.
		Intent scan = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals(Uri.fromFile(new File(dialog.outputPath)), scan.getData());
		return Robolectric.buildActivity(VideoPlayer.class, preview).setup().get();
	}

	private void returnFrom(VideoPlayer player, RecordDialog dialog) {
		assertTrue(player.isFinishing());
		shadowOf(dialog).receiveResult(player.getIntent(), shadowOf(player).getResultCode(), shadowOf(player).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		// After the preview the dialog is in state 2, with the renderer fragment removed.
		assertEquals(2, dialog.state);
		assertEquals(app.getString(R.string.btn_rendering_done), dialog.confirmButton.getText().toString());
		assertEquals(View.VISIBLE, dialog.previewButton.getVisibility());
		assertEquals(View.GONE, dialog.progressBar.getVisibility());
		assertNull(dialog.getSupportFragmentManager().findFragmentByTag("video_renderer"));
	}

	@Test
	public void record2dStyleThenBackFromPreviewAndShareTheVideo() throws Exception {
		RecordDialog dialog = open(RenderStyle.RENDER_STYLE_GRID, "Camera", 4);
		VideoPlayer player = record(dialog, 4);
		player.onBackPressed();
		assertEquals(Uri.parse(dialog.outputPath), shadowOf(player).getResultIntent().getData());
		// The default is true, so this passes only if the player put false in the extra.
		assertFalse(shadowOf(player).getResultIntent().getBooleanExtra("Landscape", true));
		returnFrom(player, dialog);

		// In state 2 confirm shares: a chooser wraps an ACTION_SEND whose stream is the output
		// file.
		dialog.confirmButton.performClick();
		Intent chooser = shadowOf(dialog).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(new File(dialog.outputPath)), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals("Made with Slideshow: http://store.example/apps/slideshow", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void recordGlStyleThenPlayPreviewToTheEndAndRefuseABigFile() throws Exception {
		RecordDialog dialog = open(RenderStyle.RENDER_STYLE_GLASS, "Camera", 3);
		VideoPlayer player = record(dialog, 3);
		VideoView video = (VideoView) player.findViewById(R.id.video_view);
		// Firing the completion listener by hand plays the video to its end, which must finish the
		// player.
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		returnFrom(player, dialog);

		RandomAccessFile file = new RandomAccessFile(dialog.outputPath, "rw");
		// 10 × 1024 × 1024 + 1 = 10485761 bytes, one byte over 10 MiB; confirm then starts nothing
		// and shows the toast text checked below.
		file.setLength(10 * 1024 * 1024 + 1);
		file.close();
		dialog.confirmButton.performClick();
		assertNull(shadowOf(dialog).getNextStartedActivity());
		assertEquals("文件太大，无法分享！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tooFewPhotosShowTheTipAndConfirmCloses() {
		// One camera photo gives state 3 at once, with the tip filled in with 2 and no renderer
		// fragment.
		RecordDialog dialog = open(RenderStyle.RENDER_STYLE_KU3D, "Camera", 1);
		assertEquals(3, dialog.state);
		assertEquals(app.getString(R.string.tips_title), dialog.titleText.getText().toString());
		assertEquals(app.getString(R.string.tips_hint, 2), dialog.hintText.getText().toString());
		assertNull(dialog.getSupportFragmentManager().findFragmentByTag("video_renderer"));
		dialog.confirmButton.performClick();
		assertTrue(dialog.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
	}

	@Test
	public void allAlbumSkipsTheMinimumAndConfirmWaitsWhileRendering() throws Exception {
		// The All album records even with one photo; confirm while recording leaves the dialog
		// open.
		RecordDialog dialog = open(RenderStyle.RENDER_STYLE_MOSAIC, "All", 1);
		assertEquals(1, dialog.state);
		dialog.confirmButton.performClick();
		assertFalse(dialog.isFinishing());
		// the next activity started is the preview, not a share
		awaitPreview(dialog);
	}

	@Test
	public void theRandomStyleDrawsAnyStyleButTheFirst() {
		Set<Integer> drawn = new HashSet<Integer>();
		for (int i = 0; i < 60; i++) {
			// The clock moves 1 ms before each of the 60 draws, so each call sees a different
			// time.
			ShadowSystemClock.advanceBy(Duration.ofMillis(1));
			RecordDialog.startRenderVideo(app, new ArrayList<String>(), "All", "Trip", RenderStyle.RENDER_STYLE_RAND, null);
			drawn.add(shadowOf(app).getNextStartedActivity().getIntExtra("arg_render_style", 0));
		}
		// The random style never comes out as itself, and more than one style is drawn.
		assertFalse(drawn.contains(RenderStyle.RENDER_STYLE_RAND.ordinal()));
		assertTrue(drawn.size() > 1);
	}
}
