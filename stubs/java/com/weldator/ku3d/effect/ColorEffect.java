// Stand-in for the 3D engine (com.weldator.ku3d): a colour effect of a sprite animation; nothing is drawn, so it keeps nothing.
package com.weldator.ku3d.effect;

public class ColorEffect {
	public ColorEffect(float r, float g, float b, float a) {
	}
}
