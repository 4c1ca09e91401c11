// Stand-in for the 3D engine (com.weldator.ku3d): it draws nothing; the renderer keeps the scene in order, runs queued and
// posted events at the next frame and moves the engine time on from SystemClock.uptimeMillis() each
// frame, stepping the animations of the nodes in the scene.
package com.weldator.ku3d.render;

import android.content.res.AssetManager;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;

import com.weldator.ku3d.core.Engine;
import com.weldator.ku3d.mesh.ImageMesh;
import com.weldator.ku3d.scene.SceneNode;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class BaseRenderer implements GLSurfaceView.Renderer, Engine, SceneRenderer {
	/** the app's assets, which nodes read their files from. */
	public static AssetManager assets;

	private final ArrayList<SceneNode> drawables = new ArrayList<SceneNode>();

	private final ArrayList<Runnable> events = new ArrayList<Runnable>();

	private RenderCallback callback;

	private volatile boolean paused;

	private long lastFrame = SystemClock.uptimeMillis();

	private long time;

	/** the surface's size, 0 until it exists. */
	private int width;

	private int height;

	/** events are always run at the next frame, whatever queue says. */
	public BaseRenderer(GLSurfaceView view, boolean queue) {
		assets = view.getContext().getAssets();
		view.setRenderer(this);
	}

	/** stops the engine time until resume. */
	public void pause() {
		paused = true;
	}

	public void resume() {
		lastFrame = SystemClock.uptimeMillis();
		paused = false;
	}

	public void release() {
		clearScene();
		synchronized (events) {
			events.clear();
		}
	}

	/** a callback set while the surface exists gets that surface at the next frame. */
	@Override
	public void setCallback(final RenderCallback callback) {
		this.callback = callback;
		if (width > 0) {
			queueEvent(new Runnable() {
				@Override
				public void run() {
					callback.onSurfaceCreated(null, null);
					callback.onSurfaceChanged(null, width, height);
				}
			});
		}
	}

	@Override
	public void queueEvent(Runnable event) {
		synchronized (events) {
			events.add(event);
		}
	}

	@Override
	public void post(Runnable event) {
		queueEvent(event);
	}

	@Override
	public void addMesh(ImageMesh mesh) {
		addDrawable(mesh);
	}

	@Override
	public void addNode(SceneNode node) {
		addDrawable(node);
	}

	@Override
	public void addNode(SceneNode node, int index) {
		addDrawable(node, index);
	}

	public synchronized void addDrawable(SceneNode node) {
		addDrawable(node, drawables.size());
	}

	public synchronized void addDrawable(SceneNode node, int index) {
		drawables.add(index, node);
	}

	@Override
	public synchronized void insertNode(SceneNode before, SceneNode node) {
		addDrawable(node, drawables.indexOf(before));
	}

	@Override
	public synchronized boolean containsNode(SceneNode node) {
		return drawables.contains(node);
	}

	@Override
	public synchronized void removeNode(SceneNode node) {
		drawables.remove(node);
	}

	@Override
	public synchronized void clearScene() {
		drawables.clear();
	}

	@Override
	public void removeAllNodes() {
		clearScene();
	}

	public ArrayList<SceneNode> getDrawables() {
		return drawables;
	}

	@Override
	public List<SceneNode> getNodes() {
		return drawables;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		if (callback != null) {
			callback.onSurfaceCreated(gl, config);
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		this.width = width;
		this.height = height;
		if (callback != null) {
			callback.onSurfaceChanged(gl, width, height);
		}
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		ArrayList<Runnable> due;
		synchronized (events) {
			due = new ArrayList<Runnable>(events);
			events.clear();
		}
		for (Runnable event : due) {
			event.run();
		}
		long now = SystemClock.uptimeMillis();
		if (!paused) {
			time += now - lastFrame;
			ArrayList<SceneNode> nodes;
			synchronized (this) {
				nodes = new ArrayList<SceneNode>(drawables);
			}
			for (SceneNode node : nodes) {
				node.update(time);
			}
		}
		lastFrame = now;
	}
}
