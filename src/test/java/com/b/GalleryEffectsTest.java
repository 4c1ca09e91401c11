/*
 * Drives GlassEffect and GalleryEffectView through one GalleryRenderer by calling its GL callbacks
 * directly under Robolectric. The images are real JPEGs in a temporary folder, and their widths
 * show which image an effect holds. Each frame first waits for the effect's executor, then moves
 * the shadow clock 100 ms and draws, so loading and animation advance one step at a time. The
 * tests check the order of glass stages and transition classes, the images shown in turn, what
 * still plays after release, that an interrupted load frees imageLock, and SphericalCoord's
 * azimuth.
 */
package com.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.opengl.GLSurfaceView;

import com.weldator.ku3d.effect.transition.Transition;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

/** The GL effects as GlRendererFactory joins them: a GalleryRenderer whose GL callbacks the test drives. */
@RunWith(RobolectricTestRunner.class)
public class GalleryEffectsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * There is one renderer per test instance; effects built in a test are given it, and frame and
	 * surface call its callbacks.
	 */
	private final GalleryRenderer renderer = new GalleryRenderer(new GLSurfaceView(app));

	/** real JPEGs told apart by their widths. */
	private List<String> album(int... widths) throws Exception {
		List<String> paths = new ArrayList<String>();
		for (int w : widths) {
			// The file name carries the width, so the widths in one album must differ, or
			// TemporaryFolder.newFile fails on the duplicate name.
			File f = tmp.newFile("img" + w + ".jpg");
			// The height is fixed at 30, so the width alone tells the images apart.
			ImageIO.write(new BufferedImage(w, 30, BufferedImage.TYPE_INT_RGB), "jpg", f);
			paths.add(f.getPath());
		}
		return paths;
	}

	/** the loader's work done, then one frame 100 ms on. */
	private void frame(BaseGalleryView effect) throws Exception {
		// Waiting on an empty task gives queued loader work a chance to run first. After release a
		// shut-down executor would reject the submit with RejectedExecutionException, so the wait
		// is skipped.
		if (!effect.executor.isShutdown()) {
			effect.executor.submit(() -> {
			}).get();
		}
		// Moves Robolectric's SystemClock on by 100 ms before drawing, so time-based steps can
		// advance once per frame.
		ShadowSystemClock.advanceBy(Duration.ofMillis(100));
		renderer.onDrawFrame(null);
	}

	private void surface() {
		// The surface is created before its size is set, the order the GL thread uses; every test
		// here uses 480x800.
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, 480, 800);
	}

	@Test
	public void glassStepsThroughItsNineStagesWithTheAlbumsImagesInTurn() throws Exception {
		GlassEffect glass = new GlassEffect(app, renderer, album(40, 50, 60), GlRendererFactory.GLASS_CONFIG);
		glass.setup(GlRendererFactory.GLASS_CONFIG);
		surface();
		// The list starts with the stage held before any frame. A stage is recorded only when it
		// differs from the last one recorded, so several frames in one stage add a single entry.
		List<Integer> stages = new ArrayList<Integer>(Arrays.asList(glass.stage));
		List<Integer> shown = new ArrayList<Integer>(Arrays.asList(glass.lastImage.getWidth()));
		// The 2000-frame cap ends the loop if the stages stop advancing. Eleven entries cover the
		// nine stages 1 to 8 and 0, then 1 and 2 again.
		for (int i = 0; i < 2000 && stages.size() < 11; i++) {
			frame(glass);
			if (glass.stage != stages.get(stages.size() - 1)) {
				stages.add(glass.stage);
				shown.add(glass.lastImage.getWidth());
			}
		}
		assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 0, 1, 2), stages);
		// each step takes the next image, after the last the album starts again
		assertEquals(Arrays.asList(40, 50, 60, 40, 50, 60, 40, 50, 60, 40, 50), shown);
	}

	@Test
	public void galleryChainsEveryStyleOfEachTransitionClassInTurn() throws Exception {
		GalleryEffectView gallery = new GalleryEffectView(app, renderer, album(40, 50, 60));
		gallery.setup(null);
		surface();
		List<Class<?>> expected = new ArrayList<Class<?>>();
		// Each transition class contributes as many entries as its matching enum has values; the
		// enum is found by replacing "Transition" with "Style" in the class name, so a class whose
		// style enum has three values is expected three times in a row.
		for (Class<?> c : GalleryEffectView.transitionClasses) {
			int styles = ((Object[]) Class.forName(c.getName().replace("Transition", "Style")).getMethod("values")
					.invoke(null)).length;
			expected.addAll(Collections.nCopies(styles, c));
		}
		// After the last style of the last class, the chain wraps back to the first class.
		expected.add(GalleryEffectView.transitionClasses[0]);
		List<Class<?>> played = new ArrayList<Class<?>>();
		List<Integer> shown = new ArrayList<Integer>();
		Transition last = null;
		for (int i = 0; i < 5000 && played.size() < expected.size(); i++) {
			frame(gallery);
			// A transition counts as played when the activeTransition reference changes; its class
			// and the image current at that moment are recorded.
			if (gallery.activeTransition != last) {
				last = gallery.activeTransition;
				played.add(last.getClass());
				shown.add(gallery.currentImage.getWidth());
			}
		}
		assertEquals(expected, played);
		// the first transition goes from the first image to the second; loading wraps round the album
		assertEquals(Arrays.asList(50, 60, 40, 50, 60, 40), shown.subList(0, 6));
	}

	@Test
	public void aReleasedGlassTakesNoFurtherStep() throws Exception {
		GlassEffect glass = new GlassEffect(app, renderer, album(40, 50), GlRendererFactory.GLASS_CONFIG);
		surface();
		// Release comes before any frame and without setup, so the loop below checks that nothing
		// advances afterwards.
		glass.release();
		// the running step still ends and posts the next one, which has no image to show
		for (int i = 0; i < 200; i++) {
			frame(glass);
		}
		assertEquals(1, glass.stage);
	}

	/**
	 * The timeout fails the test if a frame blocks waiting for a loader that release has stopped.
	 */
	@Test(timeout = 10000)
	public void aReleasedGalleryPlaysItsLoadedImageThenStopsWithoutBlockingTheFrame() throws Exception {
		GalleryEffectView gallery = new GalleryEffectView(app, renderer, album(40, 50));
		surface();
		frame(gallery);
		Transition first = gallery.activeTransition;
		// The pending load finishes before release, so an image is already loaded when the loader
		// goes away.
		gallery.executor.submit(() -> {
		}).get();
		gallery.release();
		// Collects every transition seen after release; once the first is removed, exactly one
		// other must remain.
		Set<Transition> after = new HashSet<Transition>();
		for (int i = 0; i < 150; i++) {
			frame(gallery);
			after.add(gallery.activeTransition);
		}
		// the image loaded before release still plays; then no loader is left and nothing waits for one
		after.remove(first);
		assertEquals(1, after.size());
		assertNull(gallery.nextImage);
	}

	@Test
	public void anInterruptedLoadGivesUpAndLeavesTheLockFree() throws Exception {
		GalleryEffectView gallery = new GalleryEffectView(app, renderer, album(40, 50));
		// run executes on this thread with its interrupt flag set. Whatever the task was waiting
		// for, it must not leave the write lock held.
		Thread.currentThread().interrupt();
		new NextTransitionTask(gallery).run();
		assertFalse(gallery.imageLock.isWriteLocked());
	}

	@Test
	public void aDirectionAlongNegativeXLiesOppositeToPositiveX() {
		// Two coords that differ only in the sign of the first argument give azimuths of pi and 0,
		// within 1e-6.
		assertEquals(Math.PI, new SphericalCoord(-1f, 0f, 1f, 1f).getAzimuthAngle(), 1e-6);
		assertEquals(0, new SphericalCoord(1f, 0f, 1f, 1f).getAzimuthAngle(), 1e-6);
	}
}
