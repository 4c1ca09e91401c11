// Stand-in for the 3D engine (com.weldator.ku3d): it draws nothing; a node drawn over the others.
package com.weldator.ku3d.scene;

public class OverlayNode extends SceneNode {
}
