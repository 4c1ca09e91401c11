package com.weldator.GLWallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.b.RenderStyle;
import com.weldator.slideshow.Data.ImageDataManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Draws the saved album in the saved render style. WallpaperRenderer draws the GL styles and
 * PluginRenderer the 2D ones; both draw through a PendingGLSurfaceView, which gets the surface
 * callbacks and the visibility.
 */
class GLWallpaperEngine extends WallpaperService.Engine implements SharedPreferences.OnSharedPreferenceChangeListener {

	private static final String PREF_DB_NAME = "SlideShow_Data";

	final Context context;
	/** The style drawn; a saved random style is resolved to another one first. */
	RenderStyle renderStyle;
	List<String> items = new ArrayList<String>();
	/** The glass style's flash sprite sheet. */
	String effectConfig = "glass_flash.png";
	int width;
	int height;

	private final LiveWallService service;
	private SharedPreferences prefs;
	PendingGLSurfaceView view;
	Lifecycle renderer;
	private boolean hasSurface;
	private int format;

	GLWallpaperEngine(LiveWallService service, Context context) {
		service.super();
		this.service = service;
		this.context = context;
	}

	@Override
	public void onCreate(SurfaceHolder surfaceHolder) {
		super.onCreate(surfaceHolder);
		prefs = context.getSharedPreferences(PREF_DB_NAME, 0);
		prefs.registerOnSharedPreferenceChangeListener(this);
		loadItems();
		loadStyle();
		startRenderer();
		if (!isVisible()) {
			renderer.pause();
		}
	}

	private void loadItems() {
		String albumId = prefs.getString("pref_file_dir", null);
		ImageDataManager data = ImageDataManager.create(context, service.handler, albumId);
		data.setAlbum(albumId);
		items = new ArrayList<String>(data.getImagePaths());
	}

	private void loadStyle() {
		RenderStyle[] styles = RenderStyle.values();
		renderStyle = styles[prefs.getInt("pref_render_type", RenderStyle.RENDER_STYLE_GLASS.ordinal())];
		if (renderStyle == RenderStyle.RENDER_STYLE_RAND) {
			// Ordinal 0 is never drawn.
			renderStyle = styles[new Random().nextInt(styles.length - 1) + 1];
		}
	}

	/**
	 * A GL view takes one renderer, so each renderer gets a new view. A surface that already
	 * exists is handed to it.
	 */
	private void startRenderer() {
		view = new PendingGLSurfaceView(context, this);
		if (renderStyle.getClassName() == null) {
			renderer = new WallpaperRenderer(this, view, false);
		} else {
			renderer = new PluginRenderer(this, view, renderStyle);
		}
		if (hasSurface) {
			view.surfaceCreated(getSurfaceHolder());
			view.surfaceChanged(getSurfaceHolder(), format, width, height);
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		if ("pref_file_dir".equals(key)) {
			loadItems();
			renderer.reload();
		} else if ("pref_render_type".equals(key)) {
			boolean plugin = renderStyle.getClassName() != null;
			loadStyle();
			if (plugin == (renderStyle.getClassName() != null)) {
				renderer.restart();
			} else {
				renderer.release();
				view.finalize();
				startRenderer();
			}
		} else {
			return;
		}
		// Reload and restart resume the renderer, but a hidden wallpaper stays paused.
		if (!isVisible()) {
			renderer.pause();
		}
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		super.onVisibilityChanged(visible);
		view.setVisible(visible);
		if (visible) {
			renderer.resume();
		} else {
			renderer.pause();
		}
	}

	@Override
	public void onSurfaceCreated(SurfaceHolder holder) {
		super.onSurfaceCreated(holder);
		hasSurface = true;
		view.surfaceCreated(holder);
	}

	@Override
	public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		super.onSurfaceChanged(holder, format, width, height);
		this.format = format;
		this.width = width;
		this.height = height;
		view.surfaceChanged(holder, format, width, height);
	}

	@Override
	public void onSurfaceDestroyed(SurfaceHolder holder) {
		super.onSurfaceDestroyed(holder);
		hasSurface = false;
		view.surfaceDestroyed(holder);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		prefs.unregisterOnSharedPreferenceChangeListener(this);
		renderer.release();
		view.finalize();
	}
}
