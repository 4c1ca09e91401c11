// Stand-in for the 3D engine (com.weldator.ku3d): a rotation effect of a sprite animation; nothing is drawn, so it keeps nothing.
package com.weldator.ku3d.effect;

public class RotateEffect {
	public RotateEffect(Axis axis, float from, float to) {
	}
}
