// Stand-in for the 3D engine (com.weldator.ku3d): it draws nothing; the styles of the zoom transition.
package com.weldator.ku3d.effect.transition;

public enum ZoomStyle {
	In, Out
}
