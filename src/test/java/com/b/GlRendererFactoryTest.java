/*
 * Exercises GlRendererFactory end to end under Robolectric. The fragments it creates are attached
 * to a FragmentActivity and their renderer's GL callbacks are called directly. A three-image PNG
 * album in the app's files directory, with widths 40, 50 and 60, shows which image an effect
 * holds. The casts show that style 1 yields a GlassEffect and style 0 a GalleryEffectView. Further
 * tests check decodeBitmap's downsampling, and a recording run whose MP4 is read back with jcodec
 * while a host activity collects progress and completion.
 */
package com.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;

import com.kuku.RenderListener;

import org.jcodec.common.DemuxerTrackMeta;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class GlRendererFactoryTest {

	/** the album: three images told apart by their widths 40, 50 and 60. */
	private List<String> files = new ArrayList<String>();

	@Before
	public void writeAlbum() throws Exception {
		File dir = RuntimeEnvironment.getApplication().getFilesDir();
		for (int i = 0; i < 3; i++) {
			File f = new File(dir, "photo" + i + ".png");
			// All three images share height 30, so width 40 + 10 * i identifies image i.
			ImageIO.write(new BufferedImage(40 + 10 * i, 30, BufferedImage.TYPE_INT_RGB), "png", f);
			files.add(f.getPath());
		}
	}

	private GlRendererFactory.GlFragment attach(FragmentActivity activity, GalleryController controller) {
		// The fragment goes under the window's content view and the transaction runs at once, so
		// its view exists when the cast fragment is returned.
		activity.getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, controller.getFragment(), "render").commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		return (GlRendererFactory.GlFragment) controller.getFragment();
	}

	/** plays frames 50 ms of the clock apart, each after the loader is done, until done says so. */
	private void drawUntil(GlRendererFactory.GlFragment f, Callable<Boolean> done) throws Exception {
		// Plays at most 400 frames, and the final assert fails the test if the condition never
		// holds. Each step waits up to 10 s for queued loader work, then moves the clock 50 ms and
		// draws.
		for (int i = 0; i < 400 && !done.call(); i++) {
			f.effect.executor.submit(() -> {}).get(10, TimeUnit.SECONDS);
			ShadowSystemClock.advanceBy(Duration.ofMillis(50));
			f.renderer.onDrawFrame(null);
		}
		assertTrue(done.call());
	}

	private static int lastWidth(BaseGalleryView effect) {
		// Reads lastImage while holding imageLock's read lock, so a holder of the write lock
		// cannot change it mid-read; 0 means there is no image yet.
		effect.imageLock.readLock().lock();
		try {
			return effect.lastImage == null ? 0 : effect.lastImage.getWidth();
		} finally {
			effect.imageLock.readLock().unlock();
		}
	}

	@Test
	public void glassPlayStepsThroughTheAlbumAndHoldsWhilePaused() throws Exception {
		FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
		GalleryController controller = GlRendererFactory.create(1, files, "album");
		final GlRendererFactory.GlFragment f = attach(activity, controller);
		assertTrue(f.glView.isAttachedToWindow());
		final GlassEffect glass = (GlassEffect) f.effect;

		f.renderer.onSurfaceCreated(null, null);
		f.renderer.onSurfaceChanged(null, 480, 800);
		// Right after the two surface calls, before any frame, the glass already holds the first
		// image.
		assertEquals(40, lastWidth(glass));

		drawUntil(f, () -> lastWidth(glass) == 50);
		// the pause holds the cycle, however long the clock runs
		controller.start();
		// These frames skip the loader wait. Stage and image must not change across 100 frames,
		// which is 5 s of clock.
		int stage = glass.stage;
		for (int i = 0; i < 100; i++) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(50));
			f.renderer.onDrawFrame(null);
		}
		assertEquals(stage, glass.stage);
		assertEquals(50, lastWidth(glass));

		// After controller.stop the cycle moves on and reaches the third image.
		controller.stop();
		drawUntil(f, () -> lastWidth(glass) == 60);
	}

	@Test
	public void ku3dPlayTransitionsFromTheFirstImageToTheNext() throws Exception {
		FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
		final GlRendererFactory.GlFragment f = attach(activity, GlRendererFactory.create(0, files, "album"));
		final GalleryEffectView gallery = (GalleryEffectView) f.effect;

		f.renderer.onSurfaceCreated(null, null);
		f.renderer.onSurfaceChanged(null, 480, 800);
		drawUntil(f, () -> gallery.activeTransition != null);
		// The first transition starts with the second image, 50 wide, as current; the next one has
		// the third, 60 wide.
		assertEquals(50, gallery.currentImage.getWidth());
		final Object first = gallery.activeTransition;
		drawUntil(f, () -> gallery.activeTransition != first);
		assertEquals(60, gallery.currentImage.getWidth());
	}

	@Test
	public void decodeBitmapSamplesDownWithoutGoingBelowTheAskedSize() throws Exception {
		File big = new File(RuntimeEnvironment.getApplication().getFilesDir(), "big.png");
		ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", big);
		// Asks for at least 100x100 from a 400x300 image. The result must be narrower than the
		// source but not below 100 in either dimension.
		Bitmap bmp = GlRendererFactory.decodeBitmap(big.getPath(), 100, 100);
		assertTrue(bmp.getWidth() < 400);
		assertTrue(bmp.getWidth() >= 100 && bmp.getHeight() >= 100);
	}

	/**
	 * Serves itself as the RenderListener through RendererProvider. It records each progress value
	 * and counts the latch down on onFinished. The copy-on-write list and the latch can be read
	 * from the test thread while they are written from any thread.
	 */
	public static class Host extends FragmentActivity implements RendererProvider, RenderListener {
		final List<Float> progress = new CopyOnWriteArrayList<Float>();
		final CountDownLatch finished = new CountDownLatch(1);

		@Override
		public RenderListener getRenderListener() {
			return this;
		}

		@Override
		public void onProgress(float p) {
			progress.add(p);
		}

		@Override
		public void onFinished() {
			finished.countDown();
		}
	}

	@Test
	public void glRecordingWritesTheAlbumAsMp4AndReportsToTheHost() throws Exception {
		Host host = Robolectric.setupActivity(Host.class);
		File out = new File(host.getFilesDir(), "video/album.mp4");
		out.getParentFile().mkdirs();
		// Style 1 with an output path and a 64x48 size. Once the fragment is attached, the test
		// drives no frames and only waits for the finish callback.
		attach(host, GlRendererFactory.createRenderer(1, files, "album", out.getPath(), null, 64, 48));

		assertTrue(host.finished.await(60, TimeUnit.SECONDS));
		// There is one progress report per album image, 1/3, 2/3 and 1 for three images, and the
		// file holds three frames of 64x48.
		assertEquals(Arrays.asList(1 / 3f, 2 / 3f, 1f), host.progress);
		DemuxerTrackMeta meta = MP4Demuxer.createMP4Demuxer(NIOUtils.readableChannel(out)).getVideoTrack().getMeta();
		assertEquals(3, meta.getTotalFrames());
		assertEquals(64, meta.getVideoCodecMeta().getSize().getWidth());
		assertEquals(48, meta.getVideoCodecMeta().getSize().getHeight());
	}
}
