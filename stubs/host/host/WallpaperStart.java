// The live wallpaper's start: runs LiveWallService's engine in Robolectric (the host), on a test
// device with two saved albums. It plays the device's part: it creates the engine and its surface,
// shows and hides it, and runs a few frames on the renderer the engine hands its GL view (the GL
// thread's part), printing the style, the drawer and the items. Then it changes the saved style
// and album, as the app's screens do, to show the engine restart and reload.
// Run: mvn -q test -Dtest=WallpaperStart -Dsurefire.failIfNoSpecifiedTests=false
package host;

import android.app.Application;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.b.RenderStyle;
import com.weldator.GLWallpaper.LiveWallService;
import com.weldator.slideshow.Data.AlbumStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class WallpaperStart {

	/** Renderers that had their surface callbacks, as a GL thread calls them once per surface. */
	private final Set<Object> started = new HashSet<Object>();

	@Test
	public void run() {
		// The real GL threads start too, but find no EGL on the host and stop; this start plays their part.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable e) {
				System.out.println("  (" + thread.getName() + " stopped: no EGL on the host)");
			}
		});
		Application app = RuntimeEnvironment.getApplication();
		AlbumStore.save(app, "trip", "Trip", DevicePhotos.write("Pictures/trip", 3));
		AlbumStore.save(app, "beach", "Beach", DevicePhotos.write("Pictures/beach", 2));
		SharedPreferences prefs = app.getSharedPreferences("SlideShow_Data", 0);
		prefs.edit().putString("pref_file_dir", "trip").putInt("pref_render_type", RenderStyle.RENDER_STYLE_GLASS.ordinal()).commit();

		LiveWallService service = Robolectric.setupService(LiveWallService.class);
		WallpaperService.Engine engine = service.onCreateEngine();
		SurfaceHolder holder = engine.getSurfaceHolder();
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGBX_8888, 720, 1280);
		print("created (hidden)", engine);
		frames(engine, "hidden");
		show(engine, true);
		frames(engine, "shown");

		prefs.edit().putInt("pref_render_type", RenderStyle.RENDER_STYLE_GRID.ordinal()).commit();
		print("style saved as grid", engine);
		frames(engine, "shown");
		prefs.edit().putString("pref_file_dir", "beach").commit();
		print("album saved as beach (reload)", engine);
		frames(engine, "shown");
		prefs.edit().putInt("pref_render_type", RenderStyle.RENDER_STYLE_FLOW.ordinal()).commit();
		print("style saved as flow (restart)", engine);
		frames(engine, "shown");
		show(engine, false);
		frames(engine, "hidden");

		engine.onSurfaceDestroyed(holder);
		engine.onDestroy();
		System.out.println("destroyed");
	}

	/** What the framework does when it reports a visibility change. */
	private static void show(WallpaperService.Engine engine, boolean visible) {
		ReflectionHelpers.setField(engine, "mReportedVisible", visible);
		engine.onVisibilityChanged(visible);
	}

	/** Five frames 40 ms apart on the renderer of the engine's GL view. */
	private void frames(WallpaperService.Engine engine, String state) {
		Object renderer = ReflectionHelpers.getField(engine, "renderer");
		GLSurfaceView glView = ReflectionHelpers.getField(ReflectionHelpers.getField(engine, "view"), "glView");
		GLSurfaceView.Renderer gl = ReflectionHelpers.getField(glView, "mRenderer");
		if (started.add(gl)) {
			gl.onSurfaceCreated(null, null);
			gl.onSurfaceChanged(null, (Integer) ReflectionHelpers.getField(engine, "width"),
					(Integer) ReflectionHelpers.getField(engine, "height"));
		}
		for (int i = 0; i < 5; i++) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(40));
			ShadowLooper.idleMainLooper();
			gl.onDrawFrame(null);
		}
		if (renderer instanceof GLSurfaceView.Renderer) {
			System.out.println("  5 frames while " + state + ": engine time " + ReflectionHelpers.getField(renderer, "time")
					+ " ms, scene " + ReflectionHelpers.callInstanceMethod(renderer, "getDrawables"));
		} else {
			Object plugin = ReflectionHelpers.getField(renderer, "plugin");
			System.out.println("  5 frames while " + state + ": the plugin has drawn "
					+ ReflectionHelpers.callInstanceMethod(plugin, "getFrameCount") + " frames");
		}
	}

	private static void print(String step, WallpaperService.Engine engine) {
		Object renderer = ReflectionHelpers.getField(engine, "renderer");
		Object drawer = renderer instanceof GLSurfaceView.Renderer ? ReflectionHelpers.getField(renderer, "drawer")
				: ReflectionHelpers.getField(renderer, "plugin");
		System.out.println(step + ": style " + ReflectionHelpers.getField(engine, "renderStyle")
				+ ", renderer " + renderer.getClass().getSimpleName()
				+ ", drawer " + drawer.getClass().getName()
				+ ", items " + names((List<String>) ReflectionHelpers.getField(engine, "items")));
	}

	private static List<String> names(List<String> paths) {
		List<String> names = new ArrayList<String>();
		for (String path : paths) {
			File file = new File(path);
			names.add(file.getParentFile().getName() + "/" + file.getName());
		}
		return names;
	}
}
