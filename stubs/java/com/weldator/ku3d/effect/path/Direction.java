// Stand-in for the 3D engine (com.weldator.ku3d): it draws nothing; the directions a line path runs in.
package com.weldator.ku3d.effect.path;

public enum Direction {
	HORIZONTAL, VERTICAL
}
