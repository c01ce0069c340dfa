/*
 * Runnable whose run calls pauseRendering on the engine given at construction.
 */
package app.gl.model;

public class CreateTask implements Runnable {
    public final GLWallpaperService.GLEngine engine;

    public CreateTask(GLWallpaperService.GLEngine engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        engine.pauseRendering();
    }
}
