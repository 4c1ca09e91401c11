package com.weldator.slideshow.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.weldator.slideshow.Data.ImageDataManager;
import com.weldator.slideshow.MainActivity;
import com.weldator.slideshow.SlideListener;

import java.util.List;

/**
 * The home screen's idle preview: while nothing plays, the render container shows the first images
 * of the current album one after another, one each next().
 */
public class SlideController {

	private final MainActivity activity;
	private final FrameLayout container;
	private final int count;
	private ImageView imageView;
	private SlideListener listener;
	private boolean running = false;
	private int index = -1;

	private SlideController(MainActivity activity, FrameLayout container, int count) {
		this.activity = activity;
		this.container = container;
		this.count = count;
	}

	public static SlideController create(MainActivity activity, FrameLayout container, int count) {
		return new SlideController(activity, container, count);
	}

	/** Puts the preview's image view into the container, which from now on restarts the hide countdown on a touch. */
	public void prepare() {
		imageView = new ImageView(activity);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		container.addView(imageView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		container.setOnTouchListener(activity.touchListener);
	}

	public void setListener(SlideListener listener) {
		this.listener = listener;
	}

	public void start() {
		running = true;
		next();
	}

	/** Shows the next of the album's first count images. */
	public void next() {
		ImageDataManager data = ImageDataManager.getInstance();
		List<String> files = data == null ? null : data.getImagePaths();
		if (!running || files == null || files.isEmpty()) {
			return;
		}
		index = (index + 1) % Math.min(count, files.size());
		imageView.setImageBitmap(decode(files.get(index)));
		if (listener != null) {
			listener.onSlide(index);
		}
	}

	/** Takes the preview away for good: playback has begun. */
	public void reset() {
		running = false;
		if (imageView != null) {
			container.removeView(imageView);
			imageView = null;
		}
	}

	/** Decodes the file scaled down to at most about the screen's width. */
	private Bitmap decode(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		options.inSampleSize = 1;
		while (options.outWidth / (options.inSampleSize * 2) >= width) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
