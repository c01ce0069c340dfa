package app.gl.model;

/**
 * When run, pauses rendering on the engine.
 */
public class CreateTask implements Runnable {
    public final GLWallpaperService.GLEngine renderer;

    public CreateTask(GLWallpaperService.GLEngine renderer) {
        this.renderer = renderer;
    }

    @Override
    public void run() {
        renderer.pauseRendering();
    }
}
