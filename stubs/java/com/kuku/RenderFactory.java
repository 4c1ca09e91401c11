// Stand-in for the 2D slideshow renderer/recorder library. It draws none of the 2D styles: playing
// shows the images one after another, recording writes them, scaled, as an MP4 with JCodec.
package com.kuku;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.b.GalleryController;

import org.jcodec.api.android.AndroidSequenceEncoder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * start() pauses and stop() resumes, as every caller uses them.
 */
public class RenderFactory extends Fragment implements GalleryController, Runnable {

	static final long SLIDE_DELAY = 3000;

	private List<String> files;
	/** null while playing; the MP4 to write while recording. */
	private String outputPath;
	private int width;
	private int height;
	private RenderListener listener;
	private ImageView imageView;
	private int index;
	private boolean paused;
	private volatile boolean released;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private final Runnable step = new Runnable() {
		@Override
		public void run() {
			if (imageView != null && !files.isEmpty()) {
				DisplayMetrics dm = getResources().getDisplayMetrics();
				imageView.setImageBitmap(decode(files.get(index % files.size()), dm.widthPixels, dm.heightPixels));
				index++;
			}
			handler.postDelayed(this, SLIDE_DELAY);
		}
	};

	public static RenderFactory create(int provider, List<String> files) {
		RenderFactory f = new RenderFactory();
		f.files = new ArrayList<String>(files);
		return f;
	}

	public static RenderFactory create(String key, List<String> files, String outputPath, String musicPath, int width, int height) {
		RenderFactory f = create(0, files);
		f.outputPath = outputPath;
		f.width = width;
		f.height = height;
		return f;
	}

	public void setListener(RenderListener listener) {
		this.listener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (outputPath != null) {
			new Thread(this, "RenderFactory").start();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		imageView = new ImageView(getActivity());
		if (outputPath == null && !paused) {
			handler.removeCallbacks(step);
			handler.post(step);
		}
		return imageView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		handler.removeCallbacks(step);
		imageView = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		release();
	}

	/** Writes one frame a second, one image a frame, waiting while paused. */
	@Override
	public void run() {
		try {
			AndroidSequenceEncoder encoder = AndroidSequenceEncoder.createSequenceEncoder(new File(outputPath), 1);
			for (int i = 0; i < files.size() && !released; i++) {
				synchronized (this) {
					while (paused && !released) {
						wait();
					}
				}
				Bitmap bmp = decode(files.get(i), width, height);
				if (bmp != null) {
					encoder.encodeImage(Bitmap.createScaledBitmap(bmp, width, height, true));
				}
				listener.onProgress((i + 1) / (float) files.size());
			}
			encoder.finish();
			if (!released) {
				listener.onFinished();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static Bitmap decode(String path, int width, int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = Math.max(1, Math.min(opts.outWidth / width, opts.outHeight / height));
		return BitmapFactory.decodeFile(path, opts);
	}

	@Override
	public boolean isReady() {
		return getView() != null;
	}

	@Override
	public void update() {
	}

	@Override
	public synchronized void release() {
		released = true;
		handler.removeCallbacks(step);
		notifyAll();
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
		handler.removeCallbacks(step);
	}

	@Override
	public synchronized void stop() {
		paused = false;
		notifyAll();
		if (outputPath == null && !released) {
			handler.removeCallbacks(step);
			handler.postDelayed(step, SLIDE_DELAY);
		}
	}
}
