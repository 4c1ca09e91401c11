// Stand-in for the 3D engine (com.weldator.ku3d): it draws nothing; a mesh of cols x rows tiles showing an image at width x height.
package com.weldator.ku3d.mesh;

import android.graphics.Bitmap;

import com.weldator.ku3d.scene.SceneNode;

public class ImageMesh extends SceneNode {
	public ImageMesh(Bitmap image, int cols, int rows, int width, int height) {
	}
}
