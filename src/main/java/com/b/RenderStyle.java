package com.b;

/**
 * The render styles a user can pick. Preferences and intents store the ordinal, so the order of
 * the constants is fixed; RENDER_STYLE_RAND stays first, since the random draw skips ordinal 0.
 */
public enum RenderStyle {
	RENDER_STYLE_RAND("rand", -1, null, 1),
	RENDER_STYLE_BASE("base", 0, "com.kuku.SlidePlugin", 1),
	RENDER_STYLE_GRID("grid", 1, "com.kuku.SlidePlugin", 4),
	RENDER_STYLE_ROTATE("rotate", 2, "com.kuku.SlidePlugin", 2),
	RENDER_STYLE_FLOW("flow", 3, "com.kuku.SlidePlugin", 3),
	RENDER_STYLE_MOSAIC("mosaic", 4, "com.kuku.SlidePlugin", 6),
	RENDER_STYLE_KU3D("ku3d", -1, null, 2),
	RENDER_STYLE_GLASS("glass", -1, null, 3);

	private final String key;
	private final int provider;
	private final String className;
	private final int minImageCount;

	RenderStyle(String key, int provider, String className, int minImageCount) {
		this.key = key;
		this.provider = provider;
		this.className = className;
		this.minImageCount = minImageCount;
	}

	/** The analytics label and the recorder's style key. */
	public String getKey() {
		return key;
	}

	/** The 2D renderer's style index that RenderFactory.create takes; -1 for the GL styles. */
	public int getProvider() {
		return provider;
	}

	/** The WallpaperPlugin class that draws this style as a wallpaper; null for the GL styles. */
	public String getClassName() {
		return className;
	}

	/** The fewest images an album needs to be recorded in this style. */
	public int getMinImageCount() {
		return minImageCount;
	}
}
