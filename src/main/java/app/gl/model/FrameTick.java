/*
 * Wraps the engine's scheduleFrame call in a Runnable, so each run calls it once on the engine
 * given at construction.
 */
package app.gl.model;

import com.PelbeTia.flowers3d.PelbeTiaWallpaperService;

public class FrameTick implements Runnable {
    public final PelbeTiaWallpaperService.WallpaperEngine engine;

    public FrameTick(PelbeTiaWallpaperService.WallpaperEngine engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        engine.scheduleFrame();
    }
}
