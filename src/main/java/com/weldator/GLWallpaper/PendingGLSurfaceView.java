/*
 * Sits in place of a GLSurfaceView inside a wallpaper engine. Before the real GLWallpaperView
 * exists, each setter is recorded as a small task object; afterwards it forwards straight to that
 * view. surfaceCreated builds the real view and runs the recorded tasks in call order, and tasks
 * that call the matching setter again now find the view and forward. Until the view exists, the
 * getters answer from cached values, and getHolder points GL at the engine's surface.
 */
package com.weldator.GLWallpaper;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Queues calls until the surface is created, then forwards them to the real GL view.
 */
public class PendingGLSurfaceView extends GLSurfaceView {

    
    /**
     * Held while reading glView or changing pendingTasks, so a call from another thread cannot be
     * queued after the replay and then lost when the list is cleared.
     */
    private Object lock = new Object();
    GLWallpaperView glView = null;
    /**
     * Calls made before the surface exists, kept in arrival order and emptied once they have been
     * replayed.
     */
    private List<Runnable> pendingTasks = new ArrayList<Runnable>();
    private Context context;
    /**
     * debugFlags and renderMode hold the last requested values, so the getters can answer before
     * the real view exists.
     */
    private int debugFlags;
    private int renderMode;
    private boolean visible;
    
    private Object glThread;
    /**
     * Found once and cached by getGLThreadShouldExitState, while glThread is read again on each
     * call.
     */
    private Class glThreadClass;
    WallpaperService.Engine engine;
	public PendingGLSurfaceView(Context context, WallpaperService.Engine engine) {
		super(context);
		super.destroyDrawingCache();
		try {
			super.finalize();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		this.context = context.getApplicationContext();
		this.engine = engine;
		this.visible = engine.isVisible();
	}
	@Override
	public void setGLWrapper(GLWrapper glWrapper) {
	    synchronized (lock) {
	        if(glView != null) {
	            glView.setGLWrapper(glWrapper);
	        } else {
	            pendingTasks.add(new GLWrapperTask(this, glWrapper));
	        }
	    }
	}

	@Override
	public void setDebugFlags(int debugFlags) {
	    synchronized (lock) {
	        if(glView != null) {
	            glView.setDebugFlags(debugFlags);
	        } else {
	        	this.debugFlags = debugFlags;
	            pendingTasks.add(new DebugFlagsTask(this, debugFlags));
	        }
	    }
	}

	@Override
	public int getDebugFlags() {
	    synchronized (lock) {
	        if(glView != null) {
	            return glView.getDebugFlags();
	        } else {
	            return debugFlags;
	        }
	    }
	}

	@Override
	public void setRenderer(Renderer renderer) {
	    synchronized (lock) {
	        if(glView != null) {
	            glView.setRenderer(renderer);
	            // A hidden wallpaper pauses the new GL thread at once, so it does not render until
	            // setVisible(true) resumes it.
	            visible = engine.isVisible();
		        if (!visible) {
		        	glView.onPause();
		        }
	        } else {
	            // The queue keeps the caller's order, so settings queued before this call still
	            // reach the real view before its renderer does.
	            pendingTasks.add(new RendererTask(this, renderer));
	        }
	    }
	}

	@Override
	public void queueEvent(Runnable r) {
	    synchronized (lock) {
	        if(glView != null) {
	            glView.queueEvent(r);
	        } else {
	            pendingTasks.add(new QueueEventTask(this, r));
	        }
	    }
	}

	@Override
	public void setEGLContextFactory(EGLContextFactory factory) {
	    synchronized (lock) {
	        if(glView != null) {
	            glView.setEGLContextFactory(factory);
	        } else {
	            pendingTasks.add(new ContextFactoryTask(this, factory));
	        }
	    }
	}

	@Override
	public void setEGLWindowSurfaceFactory(EGLWindowSurfaceFactory factory) {
	    synchronized (lock) {
	        if(glView != null) {
	            glView.setEGLWindowSurfaceFactory(factory);
	        } else {
	            pendingTasks.add(new WindowSurfaceFactoryTask(this, factory));
	        }
	    }
	}

	@Override
	public void setEGLConfigChooser(EGLConfigChooser configChooser) {
	    synchronized (lock) {
	        if(glView != null) {
	            glView.setEGLConfigChooser(configChooser);
	        } else {
	            pendingTasks.add(new ConfigChooserTask(this, configChooser));
	        }
	    }
	}

	@Override
	public void setEGLConfigChooser(boolean needDepth) {
	    synchronized (lock) {
	        if(glView != null) {
	            glView.setEGLConfigChooser(needDepth);
	        } else {
	            pendingTasks.add(new BooleanConfigChooserTask(this, needDepth));
	        }
	    }
	}

	@Override
	public void setEGLConfigChooser(int redSize, int greenSize, int blueSize, int alphaSize, int depthSize, int stencilSize) {
	    synchronized (lock) {
	        if(glView != null) {
	            glView.setEGLConfigChooser(redSize, greenSize, blueSize, alphaSize, depthSize, stencilSize);
	        } else {
	            pendingTasks.add(new ConfigChooserArgsTask(this, redSize, greenSize, blueSize, alphaSize, depthSize, stencilSize));
	        }
	    }
	}

	@Override
	public void setEGLContextClientVersion(int version) {
	    synchronized (lock) {
	    	// Looked up reflectively; returns silently where the platform lacks it
	    	Method setEGLContextClientVersion = null;
			try {
				setEGLContextClientVersion = GLSurfaceView.class.getMethod("setEGLContextClientVersion", new Class[] { int.class });
			} catch (NoSuchMethodException e) {
				return;
			}
	        if(glView != null) {
				try {
					setEGLContextClientVersion.invoke(glView, version);
				} catch (IllegalAccessException e) {
				} catch (InvocationTargetException e) {
				}
	        } else {
	            pendingTasks.add(new ClientVersionTask(this, version));
	        }
	    }
	}

	@Override
	public void setRenderMode(int renderMode) {
	    synchronized (lock) {
	        if(glView != null) {
	            glView.setRenderMode(renderMode);
	        } else {
	        	this.renderMode = renderMode;
	            pendingTasks.add(new RenderModeTask(this, renderMode));
	        }
	    }
	}

	@Override
	public int getRenderMode() {
	    synchronized (lock) {
	        if(glView != null) {
	            return glView.getRenderMode();
	        } else {
	            return renderMode;
	        }
	    }
	}

	@Override
	public SurfaceHolder getHolder() {
		// Hands out the wallpaper engine's surface holder, so GL draws on the wallpaper surface.
		// The plain view's holder is used only when no engine was given.
		return engine == null ? super.getHolder() : engine.getSurfaceHolder();
	}

	@Override
	public void requestRender() {
		// Before the real view exists, a render request is dropped, not queued.
		if (glView != null) {
			glView.requestRender();
		}
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
	    synchronized (lock) {
	        if(glView != null) {
	            glView.surfaceChanged(holder, format, w, h);
	        } else {
	            pendingTasks.add(new SurfaceChangedTask(this, holder, format, w, h));
	        }
	    }
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	    synchronized (lock) {
	        if(glView == null) {
	            // Built only on the first surface creation; later creations skip the replay and
	            // just forward.
	            glView = new GLWallpaperView(this, context);
	            // Tasks that call back into this view find glView already set, so they forward
	            // instead of queuing again. The lock is reentrant, so these nested calls on the
	            // same thread do not block.
	            for(Runnable r : pendingTasks) {
	                r.run();
	            }
	            // Cleared after the loop rather than during it, because removing from a list while
	            // iterating it with for-each throws.
	            pendingTasks.clear();
	        }
	        // Runs after the replay, so the real view already has the settings queued so far
	        // before it sees the surface.
	        glView.surfaceCreated(holder);
	    }
	}
	
	/**
	 * Reads the private mShouldExit flag of GLSurfaceView's GLThread through reflection.
	 */
	public boolean getGLThreadShouldExitState() {
		if (glView == null) {
			return false;
		}
		// The nested class is looked up once. If no nested class name ends in GLThread, every call
		// returns false.
		if (glThreadClass == null) {
			Class[] nestedClasses = GLSurfaceView.class.getDeclaredClasses();
			if (nestedClasses != null && nestedClasses.length > 0) {
				for (Class c : nestedClasses) {
					if (c.getName().endsWith("GLThread")) {
						glThreadClass = c;
						break;
					}
				}
			}
		}
		if (glThreadClass != null) {
			try {
				// mGLThread is declared on GLSurfaceView, so it is read from the real view and not
				// from this object.
				Field field = GLSurfaceView.class.getDeclaredField("mGLThread");
				if (field != null) {
	                field.setAccessible(true);
	                glThread = field.get(glView);
				}
                if (glThread != null) {
                	field = glThreadClass.getDeclaredField("mShouldExit");
                	field.setAccessible(true);
                	return (Boolean) field.get(glThread);
                } else {
                	return false;
                }
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	    synchronized (lock) {
	        if(glView != null) {
	            glView.surfaceDestroyed(holder);
	        }
	    }
	}
	
	@Override
	public void finalize() {
	    synchronized (lock) {
	        if(glView != null) {
	        	glView.finalize();
	            glView.destroyDrawingCache();
	        }
	    }
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	    synchronized (lock) {
	        if(glView != null) {
	            // Once the real view exists, only becoming visible is forwarded; a false value
	            // updates the flag alone.
	            if(visible) {
	            	glView.onResume();
	            }
	        } else {
	            // Replayed as onResume or onPause on the real view, so the initial visibility is
	            // applied right after that view is built.
	            pendingTasks.add(new VisibilityTask(this, visible));
	        }
	    }
	}
	
}
