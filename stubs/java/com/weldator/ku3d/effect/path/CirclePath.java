// Stand-in for the 3D engine (com.weldator.ku3d): a circular path; nothing is drawn, so it keeps nothing.
package com.weldator.ku3d.effect.path;

public class CirclePath {
	public CirclePath(float radius) {
	}
}
