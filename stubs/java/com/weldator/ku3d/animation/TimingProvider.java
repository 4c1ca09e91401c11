// Stand-in for the 3D engine (com.weldator.ku3d): it draws nothing; when each item of an effect starts and how long it lasts.
package com.weldator.ku3d.animation;

public interface TimingProvider {
	float getDuration(int num, int type, int total, int index);

	float getOffset(int num, int type, int total, int index);
}
