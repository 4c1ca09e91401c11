// Stand-in for the 3D engine (com.weldator.ku3d): it draws nothing; told of the renderer's surface.
package com.weldator.ku3d.render;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public interface RenderCallback {
	void onSurfaceCreated(GL10 gl, EGLConfig config);

	void onSurfaceChanged(GL10 gl, int width, int height);
}
