// Stand-in for the 3D engine (com.weldator.ku3d): it draws nothing; a node of the scene keeps its visibility and runs one animation a time.
package com.weldator.ku3d.scene;

import com.weldator.ku3d.animation.Animation;
import com.weldator.ku3d.utils.Vector3;

public class SceneNode {
	private boolean visible = true;

	private Animation animation;

	public void setPosition(float x, float y, float z) {
	}

	public void setPosition(Vector3 position) {
	}

	public void setScale(float x, float y, float z) {
	}

	public void setTranslation(float x, float y, float z) {
	}

	public void setTranslation(Vector3 offset) {
	}

	public void setAlpha(float alpha) {
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}

	public void startAnimation(Animation animation) {
		this.animation = animation;
		animation.start();
	}

	/** called by the renderer each frame with the engine time. */
	public void update(long now) {
		if (animation != null && animation.step(now)) {
			animation = null;
		}
	}
}
