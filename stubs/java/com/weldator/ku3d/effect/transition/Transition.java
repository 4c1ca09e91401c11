// Stand-in for the 3D engine (com.weldator.ku3d): it draws nothing; a transition puts the incoming image in the scene, holds
// it for HOLD ms, plays for its duration and tells its listener when it starts and ends.
package com.weldator.ku3d.effect.transition;

import android.graphics.Bitmap;

import com.weldator.ku3d.animation.AlphaAnimation;
import com.weldator.ku3d.animation.Animation;
import com.weldator.ku3d.animation.AnimationListenerAdapter;
import com.weldator.ku3d.mesh.ImageMesh;
import com.weldator.ku3d.render.SceneRenderer;

public class Transition {
	static final long HOLD = 2000;

	private final SceneRenderer renderer;

	private final ImageMesh mesh;

	private final Animation animation;

	private TransitionListener listener;

	Transition(SceneRenderer renderer, Bitmap to, long duration) {
		this.renderer = renderer;
		mesh = new ImageMesh(to, 1, 1, to.getWidth(), to.getHeight());
		animation = new AlphaAnimation(0f, 1f, duration, HOLD).setListener(new AnimationListenerAdapter() {
			@Override
			public void onAnimationStart(Animation anim) {
				listener.onTransitionStart(Transition.this);
			}

			@Override
			public void onAnimationEnd(Animation anim) {
				listener.onTransitionEnd(Transition.this);
			}
		});
	}

	public Transition setListener(TransitionListener listener) {
		this.listener = listener;
		return this;
	}

	public void start() {
		mesh.startAnimation(animation);
		renderer.addMesh(mesh);
	}

	/** stops without the end call. */
	public void cancel() {
		animation.cancel();
	}
}
