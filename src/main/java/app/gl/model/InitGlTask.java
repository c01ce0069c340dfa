/*
 * Runnable that stores a version number and, when run, passes it to the engine's
 * setContextVersion.
 */
package app.gl.model;

public class InitGlTask implements Runnable {
    public final GLWallpaperService.GLEngine engine;
    public final int version;

    public InitGlTask(GLWallpaperService.GLEngine engine, int version) {

        this.engine = engine;
        this.version = version;
    }

    @Override
    public void run() {

        engine.setContextVersion(version);
    }

}
