/*
 * Returns fixed timing values: every duration is 200. The offset depends only on type: 50 for 0, 0
 * for 1 and 100 for any other type.
 */
package com.b;

import com.weldator.ku3d.animation.TimingProvider;

final class TimingCurve implements TimingProvider {

	@Override
	public float getDuration(int num, int type, int total, int index) {
		return 200;
	}

	@Override
	public float getOffset(int num, int type, int total, int index) {
		float xOffset = 0.0f;
		switch (type) {
		case 0:
			xOffset = 50.0f;
			break;

		case 1:
			xOffset = 0.0f;
			break;

		default:
			xOffset = 100.0f;
			break;
		}
		return xOffset;
	}
}
