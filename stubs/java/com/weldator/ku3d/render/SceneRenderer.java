// Stand-in for the 3D engine (com.weldator.ku3d): it draws nothing; the renderer's side that transitions and gallery views use.
package com.weldator.ku3d.render;

import com.weldator.ku3d.mesh.ImageMesh;

public interface SceneRenderer {
	void setCallback(RenderCallback callback);

	void clearScene();

	void addMesh(ImageMesh mesh);

	void queueEvent(Runnable event);
}
