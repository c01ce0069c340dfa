/*
 * Runnable that stores a render mode and, when run, passes it to the engine's setRenderMode.
 */
package app.gl.model;

public class ModeTask implements Runnable {
    public final GLWallpaperService.GLEngine engine;
    public final int mode;

    public ModeTask(GLWallpaperService.GLEngine engine, int mode) {
        this.engine = engine;
        this.mode = mode;
    }

    @Override
    public void run() {
        engine.setRenderMode(mode);
    }

}
