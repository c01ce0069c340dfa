/*
 * Runnable that stores a surface holder with its format, width and height and, when run, forwards
 * all four to the engine's onSurfaceChanged in that order.
 */
package app.gl.model;

import android.view.SurfaceHolder;

public class SurfaceChangedTask implements Runnable {
    public final GLWallpaperService.GLEngine engine;
    public final int format;
    public final int width;
    public final int height;
    public final SurfaceHolder holder;

    public SurfaceChangedTask(GLWallpaperService.GLEngine engine, SurfaceHolder holder, int format, int width, int height) {
        this.engine = engine;
        this.format = format;
        this.holder = holder;
        this.width = width;
        this.height = height;

    }

    @Override
    public void run() {
        engine.onSurfaceChanged(holder, format, width, height);


    }


}
