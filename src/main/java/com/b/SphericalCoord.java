package com.b;

import com.weldator.ku3d.utils.Vector3;

class SphericalCoord {
	/*
	 * spherical coordinates of a direction scaled to the given radius.
	 */
	private Vector3 vector;

	private float radius;

	private float polarAngle;

	private float azimuthAngle;

	/**
	 * the point is (x, y, z) normalized and scaled to radius; the polar angle is measured from +z.
	 */
	SphericalCoord(float x, float y, float z, float radius) {
		this.vector = new Vector3(x, y, z).normalize().scale(radius);
		this.radius = radius;
		this.polarAngle = (float) Math.acos(this.vector.z / radius);
		if (this.vector.x != 0) {
			this.azimuthAngle = (float) Math.atan(this.vector.y
					/ this.vector.x);
			// atan only covers (-π/2, π/2); adding π for x < 0 gives e.g. about 4.17 for
			// (-0.3, -0.5, 1), and π for (-1, 0, 0).
			if (this.vector.y >= 0 && this.vector.x < 0
					|| this.vector.y < 0 && this.vector.x < 0) {
				this.azimuthAngle = (float) (this.azimuthAngle + Math.PI);
			}
		} else {
			// with x = 0 the azimuth is π/2 for y > 0 and -π/2 otherwise.
			this.azimuthAngle = (float) (this.vector.y > 0 ? Math.PI / 2
					: -Math.PI / 2);
		}
	}

	public float getPolarAngle() {
		return polarAngle;
	}

	public float getAzimuthAngle() {
		return azimuthAngle;
	}

	public Vector3 getVector() {
		return vector;
	}
	
	public float getRadius() {
		return radius;
	}
}
