/*
 * Runnable whose run calls resumeRendering on the engine given at construction.
 */
package app.gl.model;

public class EventTask implements Runnable {
    public final GLWallpaperService.GLEngine engine;

    public EventTask(GLWallpaperService.GLEngine engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        engine.resumeRendering();
    }

}
