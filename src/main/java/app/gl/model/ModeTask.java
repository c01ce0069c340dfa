package app.gl.model;

/**
 * Holds a mode and passes it to setRenderMode when run.
 */
public class ModeTask implements Runnable {
    public final GLWallpaperService.GLEngine renderer;
    public final int mode;

    public ModeTask(GLWallpaperService.GLEngine renderer, int mode) {
        this.renderer = renderer;
        this.mode = mode;
    }

    @Override
    public void run() {
        renderer.setRenderMode(mode);
    }

}
