// Stand-in for the 3D engine (com.weldator.ku3d): a scale effect of a sprite animation; nothing is drawn, so it keeps nothing.
package com.weldator.ku3d.effect;

import com.weldator.ku3d.utils.Vector3;

public class ScaleEffect {
	public ScaleEffect(Vector3 scale) {
	}

	public ScaleEffect(Vector3 scale, boolean grow) {
	}
}
