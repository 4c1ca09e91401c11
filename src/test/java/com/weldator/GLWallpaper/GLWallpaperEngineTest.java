/*
 * Tests GLWallpaperEngine as LiveWallService creates it, configured through the "SlideShow_Data"
 * preferences: the album id under pref_file_dir and the style's ordinal under pref_render_type.
 * Albums are photo files written on the device and saved in AlbumStore. Helpers start the engine
 * with its surface, set its visibility through the framework's reported-visible field, and play GL
 * callbacks on the renderer of the engine's view, reached by reflection. The tests cover drawing
 * the saved album in the saved style, staying paused while hidden, restarting on a style change
 * and reloading on an album change, and a plugin started after the surface already exists.
 */
package com.weldator.GLWallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;

import com.b.GalleryEffectView;
import com.b.GlassEffect;
import com.b.RenderStyle;
import com.kuku.SlidePlugin;
import com.weldator.slideshow.Data.AlbumStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import host.DevicePhotos;

@RunWith(RobolectricTestRunner.class)
public class GLWallpaperEngineTest {

	private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("SlideShow_Data", 0);

	private List<String> album(String id, int count) {
		List<String> paths = DevicePhotos.write("Pictures/" + id, count);
		AlbumStore.save(RuntimeEnvironment.getApplication(), id, id, paths);
		return paths;
	}

	/** A created engine with its surface, hidden as the framework creates it. */
	private GLWallpaperEngine start(String albumId, RenderStyle style) {
		// commit writes synchronously, so both values are stored before the engine is created and
		// reads them.
		prefs.edit().putString("pref_file_dir", albumId).putInt("pref_render_type", style.ordinal()).commit();
		// Calls the engine lifecycle in the framework's order: create, surface created, then the
		// 480x800 size. The engine is left hidden.
		GLWallpaperEngine engine = (GLWallpaperEngine) Robolectric.setupService(LiveWallService.class).onCreateEngine();
		engine.onCreate(engine.getSurfaceHolder());
		engine.onSurfaceCreated(engine.getSurfaceHolder());
		engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBX_8888, 480, 800);
		return engine;
	}

	private static void show(GLWallpaperEngine engine, boolean visible) {
		// Sets the framework's mReportedVisible to match before the callback, so the engine's
		// isVisible() agrees with the event it receives.
		ReflectionHelpers.setField(engine, "mReportedVisible", visible);
		engine.onVisibilityChanged(visible);
	}

	/** The GL thread's part: a new surface, then frames 40 ms apart. */
	private static void frames(GLWallpaperEngine engine, boolean newSurface) {
		// Takes the renderer set on the engine's GLSurfaceView from its mRenderer field and calls
		// it directly in place of the GL thread.
		GLSurfaceView.Renderer gl = ReflectionHelpers.getField(engine.view.glView, "mRenderer");
		if (newSurface) {
			gl.onSurfaceCreated(null, null);
			gl.onSurfaceChanged(null, engine.width, engine.height);
		}
		for (int i = 0; i < 3; i++) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(40));
			// Runs pending main-looper tasks before each draw, so work posted to the main thread
			// takes effect between frames.
			ShadowLooper.idleMainLooper();
			gl.onDrawFrame(null);
		}
	}

	private static SlidePlugin plugin(GLWallpaperEngine engine) {
		// plugin is a private field of the engine's renderer and is read by reflection.
		return ReflectionHelpers.getField(engine.renderer, "plugin");
	}

	private void saveStyle(RenderStyle style) {
		prefs.edit().putInt("pref_render_type", style.ordinal()).commit();
	}

	@Test
	public void drawsTheSavedAlbumInTheSavedStyle() {
		List<String> trip = album("trip", 3);
		GLWallpaperEngine engine = start("trip", RenderStyle.RENDER_STYLE_GLASS);
		show(engine, true);
		frames(engine, true);
		assertEquals(RenderStyle.RENDER_STYLE_GLASS, engine.renderStyle);
		assertEquals(trip, engine.items);
		WallpaperRenderer renderer = (WallpaperRenderer) engine.renderer;
		// The glass style draws through a GlassEffect held as the WallpaperRenderer's drawer.
		assertTrue(ReflectionHelpers.getField(renderer, "drawer") instanceof GlassEffect);
		assertFalse(renderer.getDrawables().isEmpty());
		engine.onDestroy();
	}

	@Test
	public void aHiddenWallpaperStaysPaused() {
		album("trip", 2);
		GLWallpaperEngine engine = start("trip", RenderStyle.RENDER_STYLE_GRID);
		// These frames play while the engine is still hidden.
		frames(engine, true);
		// A restart resumes its renderer; the engine pauses it again while hidden.
		saveStyle(RenderStyle.RENDER_STYLE_FLOW);
		frames(engine, false);
		// No frames are counted while hidden, even after the style change restarted the plugin.
		assertEquals(0, plugin(engine).getFrameCount());
		show(engine, true);
		frames(engine, false);
		show(engine, false);
		frames(engine, false);
		// Only the three frames played while visible are counted; the hidden frames after them add
		// nothing.
		assertEquals(3, plugin(engine).getFrameCount());
		engine.onDestroy();
	}

	@Test
	public void aStyleChangeRestartsAndAnAlbumChangeReloads() throws InterruptedException {
		album("trip", 2);
		List<String> beach = album("beach", 1);
		GLWallpaperEngine engine = start("trip", RenderStyle.RENDER_STYLE_GRID);
		show(engine, true);
		// The engine reacts to the preference write itself; the assertions follow at once, with no
		// frames in between.
		prefs.edit().putString("pref_file_dir", "beach").commit();
		assertEquals(beach, engine.items);
		SlidePlugin reloaded = plugin(engine);
		assertEquals(beach, reloaded.getItems());
		saveStyle(RenderStyle.RENDER_STYLE_FLOW);
		assertEquals(RenderStyle.RENDER_STYLE_FLOW, engine.renderStyle);
		// A style change puts in a new plugin object rather than reloading the old one.
		assertNotSame(reloaded, plugin(engine));
		// A GL style needs the other renderer, on a new view that gets the surface at once.
		saveStyle(RenderStyle.RENDER_STYLE_GLASS);
		frames(engine, true);
		assertFalse(((WallpaperRenderer) engine.renderer).getDrawables().isEmpty());
		// Another GL style restarts in place: the new drawer gets the live surface and plays.
		WallpaperRenderer renderer = (WallpaperRenderer) engine.renderer;
		saveStyle(RenderStyle.RENDER_STYLE_KU3D);
		assertSame(renderer, engine.renderer);
		assertTrue(ReflectionHelpers.getField(renderer, "drawer") instanceof GalleryEffectView);
		// Clears the drawables so the loop below can see the new drawer fill them again.
		renderer.clearScene();
		// The new drawer loads its images on its own thread.
		for (int i = 0; i < 250 && renderer.getDrawables().isEmpty(); i++) {
			Thread.sleep(20);
			frames(engine, false);
		}
		assertFalse(renderer.getDrawables().isEmpty());
		saveStyle(RenderStyle.RENDER_STYLE_RAND);
		// After RENDER_STYLE_RAND is saved, renderStyle holds some other value.
		assertNotEquals(RenderStyle.RENDER_STYLE_RAND, engine.renderStyle);
		engine.onDestroy();
	}

	@Test
	public void aPluginStartedAfterTheSurfaceCameGetsItOnItsFirstFrame() {
		album("trip", 2);
		GLWallpaperEngine engine = start("trip", RenderStyle.RENDER_STYLE_GRID);
		show(engine, true);
		// The DelegatingRenderer inside the engine's renderer is stopped, given a surface, and
		// only then given a new plugin.
		DelegatingRenderer gl = ReflectionHelpers.getField(engine.renderer, "renderer");
		gl.stop();
		gl.onSurfaceCreated(null, null);
		List<EGLConfig> created = new ArrayList<EGLConfig>();
		gl.start(new SlidePlugin() {
			@Override
			public void onSurfaceCreated(GL10 unused, EGLConfig config) {
				created.add(config);
			}
		});
		gl.onDrawFrame(null);
		// The late plugin gets onSurfaceCreated exactly once, on its first frame after start.
		assertEquals(1, created.size());
		engine.onDestroy();
	}
}
