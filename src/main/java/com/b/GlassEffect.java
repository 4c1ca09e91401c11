/*
 * Cycles gallery images through nine animated steps while a looping sprite layer and a particle
 * system play on the same view. run() picks a step by the stage counter, starts an animation on
 * one or two ImageNodes, calls prepareNextImage and advances the counter modulo 9. Each step's
 * final animation reports its end to this object, whose onAnimationEnd posts run() again unless
 * stopped, so the cycle keeps itself going. Bitmaps are handed over through pendingBitmap under
 * imageLock. onSurfaceChanged cancels running steps, rebuilds the node list and plays a step at
 * once.
 */
package com.b;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.weldator.ku3d.animation.AccelerateDecelerateTiming;
import com.weldator.ku3d.animation.AccelerateTiming;
import com.weldator.ku3d.animation.AlphaAnimation;
import com.weldator.ku3d.animation.Animation;
import com.weldator.ku3d.animation.AnimationListener;
import com.weldator.ku3d.animation.AnimationListenerAdapter;
import com.weldator.ku3d.animation.AnimationSequence;
import com.weldator.ku3d.animation.AnimationSet;
import com.weldator.ku3d.animation.ColorAnimation;
import com.weldator.ku3d.animation.LinearTiming;
import com.weldator.ku3d.animation.ScaleAnimation;
import com.weldator.ku3d.animation.SphericalAnimation;
import com.weldator.ku3d.animation.SpriteAnimation;
import com.weldator.ku3d.animation.TimingProvider;
import com.weldator.ku3d.animation.TranslateAnimation;
import com.weldator.ku3d.animation.interpolator.Interpolators;
import com.weldator.ku3d.core.Engine;
import com.weldator.ku3d.effect.Axis;
import com.weldator.ku3d.effect.ColorEffect;
import com.weldator.ku3d.effect.RotateEffect;
import com.weldator.ku3d.effect.ScaleEffect;
import com.weldator.ku3d.effect.path.AreaPath;
import com.weldator.ku3d.effect.path.CirclePath;
import com.weldator.ku3d.effect.path.Direction;
import com.weldator.ku3d.effect.path.LinePath;
import com.weldator.ku3d.node.ImageNode;
import com.weldator.ku3d.node.SpriteNode;
import com.weldator.ku3d.particle.ParticleLoader;
import com.weldator.ku3d.particle.ParticleSystem;
import com.weldator.ku3d.utils.Vector3;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.xmlpull.v1.XmlPullParserException;

public class GlassEffect extends BaseGalleryView implements AnimationListener, Runnable {
	/**
	 * Set only when the base view is a GalleryRenderer; getSpeed reads its speedSource when no
	 * fixed speed is set.
	 */
	private GalleryRenderer glassHost;

	/**
	 * Sprite node that plays mainAnim; it stays null while fallbackPath is null, and the methods
	 * that use it check for that first.
	 */
	SpriteNode effectLayer;

	/**
	 * Loaded once in the constructor; left unset if loading throws.
	 */
	ParticleSystem particleSystem;

	/* selected image for drawing. */
	ImageNode currentImage;

	/**
	 * Image that slides in during playSecondStep and playPathBack while currentImage moves out;
	 * resetLayers clears it.
	 */
	ImageNode nextImage;

	private float defaultSpeed = 1.0f;

	/* current state. */
	int stage = 0;

	/* flag is set when image and position is being updated. */
	volatile boolean updating = false;

	/**
	 * Animations started by the steps and not yet ended; RemoveAnimListener and onAnimationEnd
	 * take entries out, and onSurfaceChanged cancels and clears the rest.
	 */
	ArrayList<Animation> animations = new ArrayList<Animation>(5);

	/**
	 * Shared by the outgoing image's slide in the two-image steps, so its end only drops it from
	 * animations and does not start the next stage.
	 */
	AnimationListenerAdapter removeListener = new RemoveAnimListener(this);

	static Vector3 whiteColor = new Vector3(1, 1,
			1);

	/**
	 * Starting scale of the first step's image; together with shrinkScale it gives shrinkVector.
	 */
	static float expandScale = 1.9f;

	static float shrinkScale = 0.97f;

	/**
	 * Ratio 0.97 / 1.9 ≈ 0.5105 per axis, so an image at scale 1.9 ends at 1.9 × 0.5105 ≈ 0.97.
	 */
	static Vector3 shrinkVector = new Vector3(shrinkScale
			/ expandScale, shrinkScale / expandScale,
			shrinkScale / expandScale);

	/**
	 * Ratio 1 / 0.97 ≈ 1.031 per axis, which takes a scale of 0.97 back to 1.
	 */
	static Vector3 growVector = new Vector3(1 / shrinkScale, 1 / shrinkScale,
			1 / shrinkScale);

	/**
	 * Points on a sphere of radius 1500 used by stages 2 and 3; direction (1, 0, 0) makes
	 * playPathBack bring the incoming image in from the left.
	 */
	static PathSegment rightPath = new PathSegment(new SphericalCoord(-0.3f,
			-0.5f, 1f, 1500f), new SphericalCoord(-0.2f, -0.5f, 1f, 1500f),
			new SphericalCoord(-0.1f, -0.5f, 1f, 1500f), new Vector3(1f, 0f,
					0f));

	/**
	 * Used by stages 4 and 5; direction (0, -1, 0) gives an offset of (0, height, 0), after which
	 * the image slides down by its height.
	 */
	static PathSegment downPath = new PathSegment(new SphericalCoord(0.3f,
			-0.3f, 1f, 1800.0001f), new SphericalCoord(0.2f, -0.1f, 1f,
			1800.0001f), new SphericalCoord(0.15f, 0.05f, 1f, 1800.0001f),
			new Vector3(0f, -1f, 0f));

	/**
	 * Used by stages 6 and 7; direction (0, 1, 0) offsets the incoming image by minus its height
	 * before it slides up.
	 */
	static PathSegment upPath = new PathSegment(new SphericalCoord(0.2f, 0.7f,
			1f, 1800.0001f), new SphericalCoord(0.15f, 0.3f, 1f, 1800.0001f),
			new SphericalCoord(0.1f, 0.05f, 1f, 1800.0001f), new Vector3(
					0f, 1f, 0f));

	/**
	 * Start position of playFadeIn; from here the image moves over the sphere to polar and azimuth
	 * angle 0 at radius 1500.
	 */
	static SphericalCoord anchorPoint = new SphericalCoord(0.3f, -0.2f, 1f,
			1500.0f);

	/**
	 * Sprite resource for the layer; buildAnimation uses fallbackPath instead when this is null or
	 * empty, and setResourcePath replaces it.
	 */
	String imagePath;

	/**
	 * The constructor's animFile; while it is null, buildAnimation creates no layer.
	 */
	String fallbackPath;

	/**
	 * Never changed in this class, so resetLayers always takes the branch that adds and starts the
	 * particle system.
	 */
	private static boolean showParticles = true;

	/* when set, no next animation is scheduled after one ends. */
	boolean stopped;

	/**
	 * Looping sequence built by buildAnimation; restartEffect cancels and rebuilds it, and
	 * startAnimation runs it only when it is not already started.
	 */
	Animation mainAnim;

	/**
	 * A positive fixedSpeed takes precedence; otherwise the host's speedSource is used, else 1.
	 * Every duration divides by this value, e.g. speed 2 turns a 1000 ms step into 500 ms.
	 */
	@Override
	public float getSpeed() {
		float ret = 1.0f;
		if (fixedSpeed > 0) {
			ret = fixedSpeed;
		} else {
			ret = 1.0f;
			if (glassHost != null && glassHost.speedSource != null) {
				ret = glassHost.speedSource.getSpeed();
			}
		}
		return ret;
	}

	/**
	 * The base constructor sets view and the sprite layer is built here, but nothing is added to
	 * the view until onSurfaceChanged or setResourcePath.
	 */
	public GlassEffect(Context context, Engine engine,
			List<String> resList, String animFile) {
		super(engine, resList);
		if (view != null && view instanceof GalleryRenderer) {
			glassHost = (GalleryRenderer) view;
		}
		// on a load failure the stack trace is printed and construction goes on with
		// particleSystem unset.
		try {
			particleSystem = ParticleLoader.load(context, "xuehua2.pex",
					false);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		// Must be set before buildAnimation, which creates no layer while it is null.
		fallbackPath = animFile;
		buildAnimation();
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		super.onSurfaceCreated(gl, config);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int w, int h) {
		super.onSurfaceChanged(gl, w, h);
		// Rebuilds the layer and mainAnim and sets stage back to 0 when a layer exists.
		restartEffect();
		// Any run() that arrives meanwhile returns at once, so no step starts while the old
		// animations are cancelled and the nodes rebuilt.
		updating = true;

		for (Animation anim : animations) {
			anim.cancel();
		}
		animations.clear();

		Log.d("GlassEffect", "onSurfaceChanged start next");

		resetLayers();

		// The write lock holds off takeNextImage while loadNextImage runs; updating is cleared
		// just before run() so that this call actually plays a step.
		Lock l = imageLock.writeLock();
		try {
			l.lockInterruptibly();
			try {
				loadNextImage();
				updating = false;
				run();
			} finally {
				l.unlock();
			}
		} catch (InterruptedException e) {
			updating = false;
			e.printStackTrace();
		}
		if (this.effectLayer != null) {
			// Places the sprite layer 2/5 of the view height below the origin, e.g. -800 * 2 / 5 =
			// -320.
			this.effectLayer.setPosition(0, -viewHeight * 2 / 5, 0);
		}
	}

	@Override
	public boolean updateImages(int[] ids) {
		return false;
	}

	@Override
	public void setCenterIndex(int centerIdx) {
	}

	/**
	 * Hands pendingBitmap over once: it is recorded as lastImage and then cleared, so a second
	 * call before a new bitmap arrives returns null.
	 */
	private Bitmap takeNextImage() {
		long time = System.currentTimeMillis();
		Lock l = imageLock.readLock();
		Bitmap bmp;
		try {
			l.lock();
			lastImage = pendingBitmap;
			bmp = pendingBitmap;
			pendingBitmap = null;
		} finally {
			l.unlock();
		}
		Log.d("GlassEffect", "effect next image getting time: "
				+ (System.currentTimeMillis() - time) + "  bitmap: " + bmp);
		return bmp;
	}

	/**
	 * Creates a new sprite layer and a twelve-part looping mainAnim whose part listeners switch
	 * the layer's frame range, alpha and visibility as the loop moves on. Sets effectLayer but
	 * does not add it to the view.
	 */
	private void buildAnimation() {
		if (fallbackPath != null) {
			if (imagePath == null || imagePath.length() == 0) {
				imagePath = fallbackPath;
			}
			// With no size known the value is 65; otherwise it is 60 per 1000 pixels of the
			// shorter side, e.g. 1080 * 60 / 1000 = 64.
			int fps = 65;
			if (this.viewWidth > 0) {
				fps = (this.viewWidth < this.viewHeight) ? viewWidth : viewHeight;
				fps = fps * 60 / 1000;
			}
			SpriteNode layer = new SpriteNode(
					imagePath, fps, -1);
			// resetIdx keeps getFrameCount() as read under range (1, 1); the range is then set to
			// (0, 1) for the start of the loop.
			layer.setFrameRange(1, 1);
			final int resetIdx = layer.getFrameCount();
			layer.setFrameRange(0, 1);
			float speed = getSpeed();
			// At speed 1: 600 ms accelerate-decelerate parts, a 60 ms interval, 1000 ms linear
			// parts and 700 ms accelerate parts.
			long dur = (long) (600 / speed);
			long interval = (long) (60 / speed);
			LinearTiming linearTiming = new LinearTiming(
					(long) (1000 / speed), interval, 0f);
			AccelerateTiming accelerateTiming = new AccelerateTiming(
					(long) (700 / speed), interval, 0f);
			AccelerateDecelerateTiming accelerateDecelerateTiming = new AccelerateDecelerateTiming(dur,
					interval, 0f);
			mainAnim = new AnimationSequence()
					.add(
							new SpriteAnimation(layer.getFrameCount(), 1)
									.addEffect(new ScaleEffect(new Vector3(
											1f, 1f, 0f)), linearTiming)
									.addEffect(
											new RotateEffect(Axis.X,
													0f, 360f), linearTiming)
									.setListener(new FlashListener(this, layer)))
					.add(
							new SpriteAnimation(resetIdx, 1)
									.addEffect(
											new RotateEffect(Axis.Z,
													0f, 360f), accelerateDecelerateTiming)
									.setListener(new SecondStageListener(this,
											layer)))
					.add(
							new SpriteAnimation(layer.getFrameCount(), 2)
									.addEffect(
											new LinePath(
													new Vector3(-380f,
															300f, 0f),
													Direction.VERTICAL),
											linearTiming)
									.setListener(new ResetAlphaListener(this,
											layer)))
					.add(
							new ColorAnimation(layer.getFrameCount(), 1).addEffect(
									new ColorEffect(-1f, 1f, 1f,
											1f), accelerateTiming))
					.add(
							new SpriteAnimation(layer.getFrameCount(), 1)
									.addEffect(new CirclePath(
											layer.getBitmap()
													.getWidth() >> 1),
											linearTiming)
									.setListener(new ReleaseLayerListener(this,
											layer)))
					.add(
							new SpriteAnimation(resetIdx, 1)
									.addEffect(
											new RotateEffect(Axis.Z,
													0f, 720f), accelerateDecelerateTiming)
									.addEffect(
											new ScaleEffect(new Vector3(
													1f, 1f, 1f)),
											accelerateTiming)
									.setListener(new StageListener(this, layer)))
					.add(
							new SpriteAnimation(layer.getFrameCount(), 1).addEffect(
									new RotateEffect(Axis.X,
											0f, 360f), accelerateTiming)
									.addEffect(
											new RotateEffect(Axis.Y,
													0f, 360f), accelerateTiming))
					.add(
							new SpriteAnimation(layer.getFrameCount(), 1)
									.addEffect(new RotateEffect(Axis.X,
											0f, 360f), linearTiming)
									.addEffect(new RotateEffect(Axis.Z, 0f,
											360f), linearTiming)
									.setInterpolator(Interpolators.LINEAR))
					.add(
							new SpriteAnimation(layer.getFrameCount(), 1)
									.addEffect(
											new RotateEffect(Axis.Y,
													0f, 360f), accelerateTiming)
									.addEffect(
											new RotateEffect(Axis.Z,
													0f, 360f), accelerateTiming)
									.setListener(new SwitchStageListener(
											this, layer)).setInterpolator(
											Interpolators.LINEAR))
					.add(
							new SpriteAnimation(30, 3)
									.addEffect(
											new RotateEffect(Axis.Y,
													0f, 360f), 1000f,
											0f)
									.addEffect(
											new RotateEffect(Axis.Z,
													0f, 360f), 1000f,
											0f)
									.addEffect(
											new ScaleEffect(new Vector3(1f,
													1f, 1f), true), 1000f,
											0f)
									.addEffect(
											new AreaPath(500, layer.getBitmap()
													.getWidth(), layer
													.getBitmap()
													.getHeight() + 500,
													false), 1000f, 0f)
									.setListener(new ResetLayerListener(this, layer)))
					.add(
							new SpriteAnimation(layer.getFrameCount(), 1)
									.addEffect(new RotateEffect(Axis.X,
											0f, 360f), 1500f, 0f)
									.addEffect(
											new RotateEffect(Axis.Z,
													0f, 360f), 1500f, 0f)
									.addEffect(
											new ScaleEffect(new Vector3(1f,
													1f, 1f), false), 1500f,
											0f)
									.addEffect(
											new AreaPath(400, 250.0f, layer
													.getBitmap()
													.getHeight() + 400,
													true), 1500f, 0f)
									.setListener(new ShowLayerListener(this, layer)))
					.add(
							new ColorAnimation(layer.getFrameCount(), 1).addEffect(
									new ColorEffect(1f, 1f, 1f, 1f),
									linearTiming));
			// Repeats, so the parts play in a loop until restartEffect cancels it.
			mainAnim.setRepeat(true);
			effectLayer = layer;
		}
	}

	/**
	 * Empties the view and both image references, then adds the particle system before the sprite
	 * layer, so the layer sits after it in the node list. Locked on this like run and
	 * restartEffect.
	 */
	private void resetLayers() {
		synchronized (this) {
			view.removeAllNodes();
			nextImage = null;
			currentImage = null;
			if (showParticles) {
				view.addNode(particleSystem);
			}
			if (effectLayer != null) {
				view.addNode(effectLayer);
				startAnimation();
			}
			if (showParticles) {
				if (!particleSystem.isVisible()) {
					particleSystem.setVisible(true);
				}
				if (!particleSystem.isStarted()) {
					particleSystem.start(100000000L, 0L);
				}
			} else {
				if (particleSystem.isStarted()) {
					particleSystem.setVisible(false);
				}
			}
		}
	}

	/**
	 * Builds the layer on first use, then rebuilds it from the new path and restarts its loop; an
	 * empty path falls back to fallbackPath in buildAnimation.
	 */
	@Override
	public void setResourcePath(String resPath) {
		if (effectLayer == null) {
			buildAnimation();
		}
		if (effectLayer != null) {
			imagePath = resPath;
			restartEffect();
			startAnimation();
		}
	}

	/**
	 * Does nothing until a layer exists. Otherwise replaces it with a freshly built, hidden layer
	 * and resets the image cycle to stage 0; startAnimation shows it again.
	 */
	public void restartEffect() {
		synchronized (this) {
			if (mainAnim == null || effectLayer == null) {
				return;
			}
			mainAnim.cancel();
			view.removeNode(effectLayer);
			buildAnimation();
			// Index size() appends the new layer after every other node.
			view.addNode(effectLayer, view.getNodes().size());
			this.effectLayer.setVisible(false);
			stage = 0;
		}
	}

	/**
	 * Skips a loop that is already started, so repeated calls from resetLayers do not restart it.
	 */
	public void startAnimation() {
		if (effectLayer != null && !mainAnim.isStarted()) {
			effectLayer.setVisible(true);
			effectLayer.startAnimation(mainAnim);
		}
	}

	/**
	 * Places the image relative to the particle system when it is in the view, else relative to
	 * the sprite layer, or at index 0 when there is no layer.
	 */
	private void attachImage(ImageNode image) {
		if (view.containsNode(particleSystem)) {
			view.insertNode(particleSystem, image);
		} else if (effectLayer == null) {
			view.addNode(image, 0);
		} else {
			view.insertNode(effectLayer, image);
		}
	}

	/**
	 * Stage 0: clears the view, then shrinks a new image from 1.9 to 0.97 while it fades in over
	 * 200 ms, then grows it back to 1, each scale taking 1000 ms at speed 1. Without a pending
	 * bitmap it only logs and starts no animation.
	 */
	private void playFirstStep() {
		if (!isPaused()) {
			resetLayers();
			Bitmap bmp = takeNextImage();
			if (bmp == null) {
				Log.e("GlassEffect",
						"ClassEffect.startFirstAnim(), nextImage == null");
			} else {
				currentImage = new ImageNode(bmp);
				currentImage.setScale(expandScale, expandScale,
						expandScale);
				float speed = getSpeed();
				long dur = (long) (1000 / speed);
				Animation anim = new AnimationSequence()
						.add(
								new AnimationSet()
										.add(
												new AlphaAnimation(0f,
														1f, (long) (200 / speed),
														0L))
										.add(
												new ScaleAnimation(
														shrinkVector, dur, 0L)
														.setInterpolator(Interpolators.ACCELERATE)))
						.add(
								new ScaleAnimation(growVector,
										dur, 0L)).setListener(this);
				attachImage(currentImage);
				currentImage.startAnimation(anim);
				animations.add(anim);
			}
		}
	}

	/**
	 * Stage 1: both images move right by the current image's width, so the new one slides in from
	 * the left, then grows by 1/0.97.
	 */
	private void playSecondStep() {
		if (!isPaused()) {
			if (currentImage == null) {
				playFirstStep();
				// Plays stage 0 instead; the decrement cancels run()'s increment, so the following
				// run() tries stage 1 again.
				this.stage--;
			} else {
				Bitmap bmp = takeNextImage();
				if (bmp == null) {
					Log.e("GlassEffect",
							"ClassEffect.startSecondAnim(), nextImage == null");
				} else {
					nextImage = new ImageNode(bmp);
					nextImage.setTranslation(-currentImage.getWidth(), 0f, 0f);
					Vector3 vec = new Vector3(
							currentImage.getWidth(), 0f, 0f);
					float speed = getSpeed();
					long dur = (long) (500 / speed);
					Animation anim = new TranslateAnimation(vec, dur, 0L);
					// Only anim2 reports to this object, so the step counts as ended once the
					// incoming image has finished growing.
					anim.setInterpolator(Interpolators.DECELERATE).setListener(
							this.removeListener);
					Animation anim2 = new AnimationSequence()
							.add(
									new TranslateAnimation(vec, dur, 0L)
											.setInterpolator(Interpolators.DECELERATE))
							.add(
									new ScaleAnimation(growVector,
											(long) (1000 / speed), 0L)).setListener(this);
					// Re-attaches the current image if it is no longer in the view, so that its
					// slide-out is drawn.
					if (!view.containsNode(currentImage)) {
						attachImage(currentImage);
					}
					attachImage(nextImage);
					currentImage.startAnimation(anim);
					nextImage.startAnimation(anim2);
					animations.add(anim);
					animations.add(anim2);
				}
			}
		}
	}

	/**
	 * Even stages 2, 4 and 6: clears the view and moves a new image over the sphere from the
	 * path's start to its mid point at a fixed radius.
	 */
	private void playPathForward(PathSegment path) {
		if (!isPaused()) {
			resetLayers();
			currentImage = new ImageNode(
					takeNextImage());
			currentImage.setPosition(path.getStart().getVector());
			float speed = getSpeed();
			long dur = (long) (1000 / speed);
			Animation anim = new SphericalAnimation(path.getStart()
					.getPolarAngle(), path.getMid().getPolarAngle(), path
					.getStart().getAzimuthAngle(), path.getMid()
					.getAzimuthAngle(), path.getStart().getRadius(),
					path.getMid().getRadius(), dur, 0L).setListener(this);
			attachImage(currentImage);
			currentImage.startAnimation(anim);
			animations.add(anim);
		}
	}

	/**
	 * Odd stages 3, 5 and 7: the new image starts one image size behind the mid point, against the
	 * path direction, and slides into place while the current image moves on by the same vector.
	 * The new image then travels from mid to end.
	 */
	private void playPathBack(PathSegment path) {
		if (!isPaused()) {
			if (currentImage == null) {
				playPathForward(path);
				// As in playSecondStep, it plays the forward half instead and stays on this stage.
				this.stage--;
			} else {
				nextImage = new ImageNode(
						takeNextImage());
				nextImage.setPosition(path.getMid().getVector());
				float speed = getSpeed();
				long dur = (long) (600 / speed);
				// e.g. rightPath direction (1, 0, 0) with width 400 offsets the image by (-400, 0,
				// 0); it then slides by (400, 0, 0) back to the mid point.
				Vector3 vec = new Vector3(-currentImage.getWidth()
						* path.getDirection().x, -currentImage.getHeight()
						* path.getDirection().y, 0f);
				nextImage.setTranslation(vec);
				vec.scale(-1f);
				Animation anim = new TranslateAnimation(vec, dur, 0L);
				anim.setInterpolator(Interpolators.DECELERATE).setListener(
						this.removeListener);
				Animation anim2 = new AnimationSequence()
						.add(
								new TranslateAnimation(vec, dur, 0L)
										.setInterpolator(Interpolators.DECELERATE)
										.setListener(
												new ReleaseImageListener(this)))
						.add(
								new SphericalAnimation(path.getMid()
										.getPolarAngle(), path.getEnd()
										.getPolarAngle(), path.getMid()
										.getAzimuthAngle(), path.getEnd()
										.getAzimuthAngle(), path.getMid()
										.getRadius(), path.getEnd()
										.getRadius(), (long) (1000 / speed),
										0L)).setListener(this);
				if (!view.containsNode(currentImage)) {
					attachImage(currentImage);
				}
				attachImage(nextImage);
				currentImage.startAnimation(anim);
				nextImage.startAnimation(anim2);
				animations.add(anim);
				animations.add(anim2);
			}
		}
	}

	/**
	 * Stage 8: a new image at anchorPoint scaled to 1.3 shrinks to 1 (1.3 × 0.8461539 ≈ 1) over
	 * 1000 ms while it moves to angles 0, 0 over 1200 ms. A 200 ms fade from 1 to 0 is given dur
	 * as its last argument.
	 */
	private void playFadeIn() {
		if (!isPaused()) {
			resetLayers();
			currentImage = new ImageNode(
					takeNextImage());
			currentImage.setPosition(anchorPoint.getVector());
			currentImage.setScale(1.3f, 1.3f, 1.3f);
			float speed = getSpeed();
			long dur = (long) (1000 / speed);
			Animation anim = new AnimationSet()
					.add(new ScaleAnimation(new Vector3(0.8461539f,
							0.8461539f, 0.8461539f), dur, 0L))
					.add(
							new SphericalAnimation(anchorPoint
									.getPolarAngle(), 0f, anchorPoint
									.getAzimuthAngle(), 0f,
									anchorPoint.getRadius(), anchorPoint
											.getRadius(),
									(long) (1200 / speed), 0L))
					.add(new AlphaAnimation(1f, 0f, (long) (200 / speed), dur)).setListener(this);
			attachImage(currentImage);
			currentImage.startAnimation(anim);
			animations.add(anim);
		}
	}

	/* plays the next stage of the nine-stage image cycle. */
	@Override
	public void run() {
		// Returns without advancing while onSurfaceChanged is rebuilding or the effect is paused,
		// so a skipped call leaves the stage unchanged.
		if (updating) {
			return;
		}
		if (isPaused()) {
			return;
		}
		// Shares the lock with resetLayers and restartEffect, so the node list is not rebuilt
		// halfway through a step.
		synchronized (this) {
			switch (stage) {
			case 0:
				playFirstStep();
				break;
			case 1:
				playSecondStep();
				break;
			case 2:
				playPathForward(rightPath);
				break;
			case 3:
				playPathBack(rightPath);
				break;
			case 4:
				playPathForward(downPath);
				break;
			case 5:
				playPathBack(downPath);
				break;
			case 6:
				playPathForward(upPath);
				break;
			case 7:
				playPathBack(upPath);
				break;
			case 8:
				playFadeIn();
				break;
			}
		}
		// Called after the step has taken pendingBitmap.
		prepareNextImage();
		stage++;
		// Wraps from 8 back to 0, so stage 0 follows playFadeIn.
		stage %= 9;
	}

	@Override
	public void onAnimationStart(Animation anim) {
	}

	@Override
	public void onAnimationUpdate(Animation anim) {

	}

	/**
	 * Reached when the final animation of a step ends; unless stopped, it posts run() to the view
	 * rather than calling it inside the animation callback.
	 */
	@Override
	public void onAnimationEnd(Animation anim) {
		animations.remove(anim);
		Log.d("GlassEffect", "onAnimationEnd start next anim");
		if (!stopped) {
			view.post(this);
		}
	}

	@Override
	public void onAnimationCancel(Animation anim) {

	}

	static TimingProvider timingCurve = new TimingCurve();
}
