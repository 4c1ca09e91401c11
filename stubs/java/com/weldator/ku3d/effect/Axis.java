// Stand-in for the 3D engine (com.weldator.ku3d): it draws nothing; the axes a rotation turns about.
package com.weldator.ku3d.effect;

public enum Axis {
	X, Y, Z
}
