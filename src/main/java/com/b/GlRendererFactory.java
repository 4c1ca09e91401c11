/*
 * Builds GlFragment controllers that show the album as a GL gallery effect and, when an output
 * path is set, also record it to an MP4 on a background thread. create copies the file list and
 * picks the style, and createRenderer adds the output path and frame size. onCreate starts the
 * recorder, and onCreateView builds the GLSurfaceView, its GalleryRenderer and the effect for the
 * style. The recorder thread and the UI share paused and released under the fragment's monitor:
 * start sets paused, while stop and release notify the waiting recorder.
 */
package com.b;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kuku.RenderListener;

import org.jcodec.api.android.AndroidSequenceEncoder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds the GL galleries: style 0 is KU3D (GalleryEffectView), style 1 is glass (GlassEffect).
 */
public class GlRendererFactory {

	/**
	 * Passed both to GlassEffect's constructor and to its setup.
	 */
	static final String GLASS_CONFIG = "glass_flash.png";

	public static GalleryController create(int style, List<String> files, String albumName) {
		GlFragment f = new GlFragment();
		f.style = style;
		// The copy keeps later changes to the caller's list out of the album this fragment plays
		// and records.
		f.files = new ArrayList<String>(files);
		return f;
	}

	/**
	 * The engine has no pixels to read back, so the recording writes the album's images, scaled
	 * to width x height, one a frame at one frame a second.
	 */
	public static GalleryController createRenderer(int style, List<String> files, String albumName,
			String outputPath, String musicPath, int width, int height) {
		// The cast holds because create always returns a GlFragment.
		GlFragment f = (GlFragment) create(style, files, albumName);
		f.outputPath = outputPath;
		f.width = width;
		f.height = height;
		return f;
	}

	/**
	 * Decodes the file with the largest sample size that keeps both sides at least width x height.
	 */
	public static Bitmap decodeBitmap(String path, int width, int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// This first pass only fills outWidth and outHeight and allocates no pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		opts.inJustDecodeBounds = false;
		// Example: a 4000x3000 file for 1280x720 gives min(3, 4) = 3. A file smaller than the
		// target divides to 0, and max keeps it at 1.
		opts.inSampleSize = Math.max(1, Math.min(opts.outWidth / width, opts.outHeight / height));
		return BitmapFactory.decodeFile(path, opts);
	}

	/**
	 * Hosts a GLSurfaceView drawn by a GalleryRenderer. start() pauses and stop() resumes, as every
	 * caller uses them.
	 */
	public static class GlFragment extends Fragment implements GalleryController, Runnable {

		int style;
		List<String> files;
		/** null while playing; the MP4 to write while recording. */
		String outputPath;
		int width;
		int height;
		GLSurfaceView glView;
		GalleryRenderer renderer;
		BaseGalleryView effect;
		private RenderListener listener;
		private boolean paused;
		/**
		 * Volatile because the recorder's loop condition reads it outside the monitor.
		 */
		private volatile boolean released;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			if (outputPath != null) {
				// The hosting activity must implement RendererProvider; otherwise this cast
				// throws.
				listener = ((RendererProvider) getActivity()).getRenderListener();
				new Thread(this, "GlRecorder").start();
			}
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			glView = new GLSurfaceView(getActivity());
			renderer = new GalleryRenderer(glView);
			// Any style other than 0 gets the glass effect.
			if (style == 0) {
				effect = new GalleryEffectView(getActivity(), renderer, files);
				effect.setup(null);
			} else {
				effect = new GlassEffect(getActivity(), renderer, files, GLASS_CONFIG);
				effect.setup(GLASS_CONFIG);
			}
			return glView;
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			release();
		}

		@Override
		public void run() {
			try {
				// The last argument is the frame rate: one frame a second.
				AndroidSequenceEncoder encoder = AndroidSequenceEncoder.createSequenceEncoder(new File(outputPath), 1);
				for (int i = 0; i < files.size() && !released; i++) {
					// The loop re-checks both flags after each wake, so a wait ended by release
					// exits instead of encoding.
					synchronized (this) {
						while (paused && !released) {
							wait();
						}
					}
					Bitmap bmp = decodeBitmap(files.get(i), width, height);
					// A file that fails to decode adds no frame but still counts toward progress.
					if (bmp != null) {
						encoder.encodeImage(Bitmap.createScaledBitmap(bmp, width, height, true));
					}
					// Example: with 4 files, progress after the second is 2 / 4 = 0.5.
					listener.onProgress((i + 1) / (float) files.size());
				}
				encoder.finish();
				// The encoder is finished even after a release, but the listener is not told it
				// finished.
				if (!released) {
					listener.onFinished();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public boolean isReady() {
			// The effect exists only once onCreateView has run.
			return effect != null;
		}

		@Override
		public void update() {
			if (glView != null) {
				glView.requestRender();
			}
		}

		@Override
		public synchronized void release() {
			released = true;
			// Wakes a recorder waiting while paused, so it sees released and stops.
			notifyAll();
			// Before onCreateView there is no effect or renderer to release.
			if (effect != null) {
				effect.release();
				renderer.release();
			}
		}

		@Override
		public Fragment getFragment() {
			return this;
		}

		@Override
		public void setPaused(boolean enable) {
			if (enable) {
				start();
			} else {
				stop();
			}
		}

		@Override
		public synchronized void start() {
			paused = true;
			if (effect != null) {
				renderer.pause();
				effect.setPaused(true);
				glView.onPause();
			}
		}

		@Override
		public synchronized void stop() {
			paused = false;
			// Wakes the recorder if it is waiting while paused.
			notifyAll();
			if (effect != null) {
				renderer.resume();
				effect.setPaused(false);
				glView.onResume();
			}
		}
	}
}
