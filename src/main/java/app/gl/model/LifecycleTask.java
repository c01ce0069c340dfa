/*
 * Runnable that, when run, calls onResume on the engine's glView if resume is true and onPause
 * otherwise.
 */
package app.gl.model;

public class LifecycleTask implements Runnable {
    public final GLWallpaperService.GLEngine engine;
    public final boolean resume;

    public LifecycleTask(GLWallpaperService.GLEngine engine, boolean resume) {

        this.engine = engine;
        this.resume = resume;
    }

    @Override
    public void run() {
        if (resume) {
            engine.glView.onResume();
        } else {
            engine.glView.onPause();
        }
    }


}
