// Stand-in for the 3D engine (com.weldator.ku3d): a straight path; nothing is drawn, so it keeps nothing.
package com.weldator.ku3d.effect.path;

import com.weldator.ku3d.utils.Vector3;

public class LinePath {
	public LinePath(Vector3 offset, Direction direction) {
	}
}
