// Stand-in for the 3D engine (com.weldator.ku3d): it draws nothing; a node showing one image.
package com.weldator.ku3d.node;

import android.graphics.Bitmap;

import com.weldator.ku3d.scene.SceneNode;

public class ImageNode extends SceneNode {
	private final Bitmap bitmap;

	public ImageNode(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public int getWidth() {
		return bitmap.getWidth();
	}

	public int getHeight() {
		return bitmap.getHeight();
	}
}
