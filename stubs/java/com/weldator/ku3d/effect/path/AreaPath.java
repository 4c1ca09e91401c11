// Stand-in for the 3D engine (com.weldator.ku3d): a path over an area; nothing is drawn, so it keeps nothing.
package com.weldator.ku3d.effect.path;

public class AreaPath {
	public AreaPath(float size, float width, float height, boolean random) {
	}
}
