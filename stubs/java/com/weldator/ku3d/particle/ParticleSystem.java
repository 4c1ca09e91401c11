// Stand-in for the 3D engine (com.weldator.ku3d): it draws nothing; a particle system node; nothing is drawn, so it only knows whether it was started.
package com.weldator.ku3d.particle;

import com.weldator.ku3d.scene.SceneNode;

public class ParticleSystem extends SceneNode {
	private boolean started;

	public void start(long duration, long delay) {
		started = true;
	}

	public boolean isStarted() {
		return started;
	}
}
