package app.gl.model;

import android.view.SurfaceHolder;

/**
 * Captures the surface-change arguments so the engine's onSurfaceChanged receives the same values
 * when this task runs.
 */
public class SurfaceChangedTask implements Runnable {
    public final GLWallpaperService.GLEngine renderer;
    public final int format;
    public final int width;
    public final int height;
    public final SurfaceHolder holder;

    public SurfaceChangedTask(GLWallpaperService.GLEngine renderer, SurfaceHolder holder, int format, int width, int height) {
        this.renderer = renderer;
        this.format = format;
        this.holder = holder;
        this.width = width;
        this.height = height;

    }

    @Override
    public void run() {
        renderer.onSurfaceChanged(holder, format, width, height);


    }


}
