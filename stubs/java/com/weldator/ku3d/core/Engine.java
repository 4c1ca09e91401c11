// Stand-in for the 3D engine (com.weldator.ku3d): it draws nothing; the scene's node list, in drawing order, and the events run at the next frame.
package com.weldator.ku3d.core;

import com.weldator.ku3d.scene.SceneNode;

import java.util.List;

public interface Engine {
	void addNode(SceneNode node);

	void addNode(SceneNode node, int index);

	/** puts node just before the node before. */
	void insertNode(SceneNode before, SceneNode node);

	boolean containsNode(SceneNode node);

	void removeNode(SceneNode node);

	void removeAllNodes();

	List<SceneNode> getNodes();

	void post(Runnable event);
}
