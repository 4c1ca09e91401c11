/*
 * Checks that PendingGLSurfaceView records GL setup calls made before a surface exists, creates
 * its GLWallpaperView on the first surfaceCreated and replays those calls on it in the order they
 * were made. A second surfaceCreated keeps the same view. Before the surface arrives, glView is
 * null yet getRenderMode already returns the recorded mode.
 */
package com.weldator.GLWallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

@RunWith(RobolectricTestRunner.class)
public class PendingGLSurfaceViewTest {

	@Test
	public void callsBeforeTheSurfaceAreReplayedInOrder() {
		LiveWallService service = Robolectric.setupService(LiveWallService.class);
		// An inner Engine of the service supplies the surface holder that the view is later
		// created with.
		WallpaperService.Engine engine = service.new Engine();
		PendingGLSurfaceView view = new PendingGLSurfaceView(service, engine);
		GLSurfaceView.Renderer renderer = new GLSurfaceView.Renderer() {
			public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			}
			public void onSurfaceChanged(GL10 gl, int width, int height) {
			}
			public void onDrawFrame(GL10 gl) {
			}
		};
		// A GLSurfaceView takes the client version only before the renderer, and the render mode
		// only after it: replayed out of order, these calls throw.
		view.setEGLContextClientVersion(2);
		view.setRenderer(renderer);
		view.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		view.setDebugFlags(GLSurfaceView.DEBUG_LOG_GL_CALLS);
		assertNull(view.glView);
		assertEquals(GLSurfaceView.RENDERMODE_WHEN_DIRTY, view.getRenderMode());

		view.surfaceCreated(engine.getSurfaceHolder());
		GLWallpaperView glView = view.glView;
		// The renderer and client version are read from GLSurfaceView's private fields by
		// reflection, to see that they reached the real view.
		assertSame(renderer, ReflectionHelpers.getField(glView, "mRenderer"));
		assertEquals(2, (int) ReflectionHelpers.getField(glView, "mEGLContextClientVersion"));
		assertEquals(GLSurfaceView.RENDERMODE_WHEN_DIRTY, glView.getRenderMode());
		assertEquals(GLSurfaceView.DEBUG_LOG_GL_CALLS, glView.getDebugFlags());
		assertSame(engine.getSurfaceHolder(), glView.getHolder());
		// A second surfaceCreated must not create another view.
		view.surfaceCreated(engine.getSurfaceHolder());
		assertSame(glView, view.glView);
		view.finalize();
	}
}
