/*
 * Runs wallpaper engines that draw through a GLSurfaceView, which is built when the first surface
 * arrives. Each GLEngine setter either forwards its call straight to glView or, while glView is
 * still null, wraps the call in a task object and appends it to pendingTasks. onSurfaceCreated
 * builds the view, runs every queued task in the order it was added, clears the list and then
 * hands the surface to the view. Later surface, visibility and destroy callbacks all go to that
 * same view. Every touch of glView and pendingTasks happens under the engine's lock, so each call
 * takes either the queued path or the direct path, never both.
 */
package app.gl.model;

import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * A WallpaperService whose engines draw through a GLSurfaceView.
 * Calls made before the surface exists are queued and replayed once it is created.
 */
public abstract class GLWallpaperService extends WallpaperService {

    /**
     * Subtype of GLSurfaceView.Renderer that adds no methods of its own.
     */
    public interface Renderer extends GLSurfaceView.Renderer {
    }

    public class GLEngine extends Engine {

        /**
         * Null until the first onSurfaceCreated; once set it is never reset, so the same view
         * survives surface destruction.
         */
        public GLSurfaceView glView;
        /**
         * Monitor guarding glView and pendingTasks; every engine method that reads or writes
         * either one holds it.
         */
        public Object lock = new Object();
        /**
         * Holds calls made before the view exists; it is emptied right after replay in
         * onSurfaceCreated, and it stays empty afterwards because glView never returns to null.
         */
        public List<Runnable> pendingTasks = new ArrayList<Runnable>();

        /**
         * The six sizes reach the view unchanged; when queued, they are applied during the first
         * onSurfaceCreated, before surfaceCreated reaches the view.
         */
        public void setConfigChooser(final int redSize, final int greenSize, final int blueSize, final int alphaSize, final int depthSize, final int stencilSize) {
            synchronized (lock) {
                if (glView != null) {
                    glView.setEGLConfigChooser(redSize, greenSize, blueSize, alphaSize, depthSize, stencilSize);
                } else {
                    pendingTasks.add(new DrawTask(this, redSize, greenSize, blueSize, alphaSize, depthSize, stencilSize));
                }
            }
        }

        public void resumeRendering() {
            synchronized (lock) {
                if (glView != null) {
                    glView.onResume();
                } else {
                    pendingTasks.add(new EventTask(this));
                }
            }
        }

        public void pauseRendering() {
            synchronized (lock) {
                if (glView != null) {
                    glView.onPause();
                } else {
                    // Before the view exists, a pause is recorded as a CreateTask and replayed
                    // with the other tasks when the surface is created.
                    pendingTasks.add(new CreateTask(this));
                }
            }
        }

        public void setRenderer(final GLSurfaceView.Renderer renderer) {
            synchronized (lock) {
                if (glView != null) {
                    glView.setRenderer(renderer);
                    // A hidden engine is paused right after the renderer is attached, so it stays
                    // paused until onVisibilityChanged(true) resumes it.
                    if (!isVisible()) {
                        glView.onPause();
                    }
                } else {
                    pendingTasks.add(new SetRendererTask(this, renderer));
                }
            }
        }

        public void requestRenderFrame() {
            synchronized (lock) {
                // With no view yet, the request is dropped rather than queued, because nothing is
                // added to pendingTasks on this path.
                if (glView != null) {
                    glView.requestRender();
                }
            }
        }

        public void setRenderMode(final int mode) {
            synchronized (lock) {
                if (glView != null) {
                    glView.setRenderMode(mode);
                } else {
                    pendingTasks.add(new ModeTask(this, mode));
                }
            }
        }

        public void setContextVersion(final int version) {
            synchronized (lock) {
                Method m;
                try {
                    Class[] paramTypes = { Integer.TYPE };
                    // The method is looked up by reflection; if GLSurfaceView lacks it, the call
                    // returns without setting or queuing anything.
                    m = GLSurfaceView.class.getMethod("setEGLContextClientVersion", paramTypes);
                } catch (NoSuchMethodException e) {
                    return;
                }

                if (glView != null) {
                    try {
                        // The version is boxed to an Integer for invoke; exceptions from the call
                        // are caught and the method simply returns.
                        m.invoke(glView, version);
                    } catch (IllegalAccessException e) {
                        return;
                    } catch (InvocationTargetException e) {
                        return;
                    }
                } else {
                    pendingTasks.add(new InitGlTask(this, version));
                }
            }
        }

        @Override
        public void onCreate(final SurfaceHolder surfaceHolder) {
            synchronized (lock) {
                if (glView != null) {
                }
            }
        }

        @Override
        public void onDestroy() {
            synchronized (lock) {
                if (glView != null) {
                    // Teardown and super.onDestroy run only when a view was built; an engine whose
                    // surface never arrived does nothing here.
                    glView.destroyDrawingCache();
                    glView.surfaceDestroyed(getSurfaceHolder());
                    super.onDestroy();
                }
            }
        }

        @Override
        public void onSurfaceCreated(final SurfaceHolder holder) {
            synchronized (lock) {
                // The view is built only once. A later onSurfaceCreated, after the surface was
                // destroyed, hands the new surface to the same view.
                if (glView == null) {
                    // glView is assigned before the loop below, so replayed tasks find a non-null
                    // view.
                    super.onSurfaceCreated(holder);
                    glView = new HolderGlView(this, GLWallpaperService.this);
                    // Tasks run while the lock is still held, in the order they were queued.
                    for (Runnable task : pendingTasks) {
                        task.run();
                    }
                    pendingTasks.clear();
                }
                // This runs on every surface creation, including the first, after any queued tasks
                // have run.
                glView.surfaceCreated(holder);
            }
        }

        @Override
        public void onSurfaceChanged(final SurfaceHolder holder, final int format, final int width,
                                     final int height) {
            synchronized (lock) {
                if (glView != null) {
                    glView.surfaceChanged(holder, format, width, height);
                } else {
                    // Before the view exists, the holder, format and size are kept in a task and
                    // replayed at creation.
                    pendingTasks.add(new SurfaceChangedTask(this, holder, format, width, height));
                }
            }
        }

        @Override
        public void onVisibilityChanged(final boolean visible) {
            // super is called outside the lock and before the view is resumed or paused.
            super.onVisibilityChanged(visible);
            synchronized (lock) {
                if (glView != null) {
                    if (visible) {
                        glView.onResume();
                    } else {
                        glView.onPause();
                    }
                } else {
                    pendingTasks.add(new LifecycleTask(this, visible));
                }
            }
        }

        @Override
        public void onSurfaceDestroyed(final SurfaceHolder holder) {
            synchronized (lock) {
                // Teardown happens only if a view was created. glView is not reset here, so a
                // later onSurfaceCreated gives the same view its new surface.
                if (glView != null) {

                    // Both calls pass getSurfaceHolder() rather than the holder argument.
                    glView.surfaceDestroyed(getSurfaceHolder());
                    super.onSurfaceDestroyed(getSurfaceHolder());

                }
            }
        }
    }
}
