// Stand-in for the 3D engine (com.weldator.ku3d): it draws nothing; the curves an animation may name.
package com.weldator.ku3d.animation.interpolator;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public class Interpolators {
	public static final Interpolator LINEAR = new LinearInterpolator();

	public static final Interpolator ACCELERATE = new AccelerateInterpolator();

	public static final Interpolator DECELERATE = new DecelerateInterpolator();
}
