// Stand-in for the 3D engine (com.weldator.ku3d): it draws nothing; a node showing a range of frames of a sprite sheet read from the app's assets.
package com.weldator.ku3d.node;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.weldator.ku3d.render.BaseRenderer;
import com.weldator.ku3d.scene.SceneNode;

import java.io.IOException;
import java.io.InputStream;

public class SpriteNode extends SceneNode {
	private final Bitmap bitmap;

	private int first;

	private int last;

	public SpriteNode(String assetPath, int fps, int loops) {
		try (InputStream in = BaseRenderer.assets.open(assetPath)) {
			bitmap = BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			throw new IllegalArgumentException(assetPath, e);
		}
	}

	/** frames first to last, both included. */
	public void setFrameRange(int first, int last) {
		this.first = first;
		this.last = last;
	}

	public int getFrameCount() {
		return last - first + 1;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
}
