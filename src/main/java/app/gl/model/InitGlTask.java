package app.gl.model;

/**
 * Holds a version and passes it to setContextVersion when run.
 */
public class InitGlTask implements Runnable {
    public final GLWallpaperService.GLEngine renderer;
    public final int version;

    public InitGlTask(GLWallpaperService.GLEngine renderer, int version) {

        this.renderer = renderer;
        this.version = version;
    }

    @Override
    public void run() {

        renderer.setContextVersion(version);
    }

}
