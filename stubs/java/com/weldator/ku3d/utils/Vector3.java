// Stand-in for the 3D engine (com.weldator.ku3d): a point or direction in space.
package com.weldator.ku3d.utils;

public class Vector3 {
	public float x;

	public float y;

	public float z;

	public Vector3(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/** to length 1, in place. */
	public Vector3 normalize() {
		return scale((float) (1 / Math.sqrt(x * x + y * y + z * z)));
	}

	/** in place. */
	public Vector3 scale(float factor) {
		x *= factor;
		y *= factor;
		z *= factor;
		return this;
	}
}
