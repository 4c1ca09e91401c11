/*
 * Groups the three points an image passes on a sphere with the unit direction that playPathBack
 * uses to offset and slide in the incoming image.
 */
package com.b;

import com.weldator.ku3d.utils.Vector3;

class PathSegment {
	
	private SphericalCoord start;
	
	private SphericalCoord mid;
	
	private SphericalCoord end;
	
	private Vector3 direction;

	public PathSegment(SphericalCoord start, SphericalCoord mid,
			SphericalCoord end, Vector3 direction) {
		this.start = start;
		this.mid = mid;
		this.end = end;
		this.direction = direction;
	}

	public SphericalCoord getStart() {
		return start;
	}

	public SphericalCoord getMid() {
		return mid;
	}

	public SphericalCoord getEnd() {
		return end;
	}

	public Vector3 getDirection() {
		return direction;
	}
	
	
}
