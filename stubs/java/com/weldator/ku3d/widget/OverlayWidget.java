// Stand-in for the 3D engine (com.weldator.ku3d): it draws nothing; a widget drawn over the scene.
package com.weldator.ku3d.widget;

import com.weldator.ku3d.scene.SceneNode;

public class OverlayWidget extends SceneNode {
}
