package app.gl.model;

/**
 * resume true calls onResume on the engine's glView; false calls onPause.
 */
public class LifecycleTask implements Runnable {
    public final GLWallpaperService.GLEngine renderer;
    public final boolean resume;

    public LifecycleTask(GLWallpaperService.GLEngine renderer, boolean resume) {

        this.renderer = renderer;
        this.resume = resume;
    }

    @Override
    public void run() {
        if (resume) {
            renderer.glView.onResume();
        } else {
            renderer.glView.onPause();
        }
    }


}
