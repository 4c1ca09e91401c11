// Stand-in for the 3D engine (com.weldator.ku3d): it draws nothing; the styles of the page curl transition.
package com.weldator.ku3d.effect.transition;

public enum PageCurlStyle {
	Left, Right
}
