package app.gl.model;

/**
 * When run, resumes rendering on the engine.
 */
public class EventTask implements Runnable {
    public final GLWallpaperService.GLEngine renderer;

    public EventTask(GLWallpaperService.GLEngine renderer) {
        this.renderer = renderer;
    }

    @Override
    public void run() {
        renderer.resumeRendering();
    }

}
