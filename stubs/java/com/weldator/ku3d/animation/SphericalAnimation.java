// Stand-in for the 3D engine (com.weldator.ku3d): it draws nothing; moves a node over a sphere: only its duration and delay count.
package com.weldator.ku3d.animation;

public class SphericalAnimation extends Animation {
	public SphericalAnimation(float polarFrom, float polarTo, float azimuthFrom, float azimuthTo, float radiusFrom, float radiusTo, long duration, long delay) {
		super(duration, delay);
	}
}
