package app.gl.model;

import android.opengl.GLSurfaceView;

/**
 * Holds a GL renderer and passes it to the engine's setRenderer when run.
 */
public class SetRendererTask implements Runnable {
    public final GLWallpaperService.GLEngine renderer;
    public final GLSurfaceView.Renderer glRenderer;

    public SetRendererTask(GLWallpaperService.GLEngine renderer, GLSurfaceView.Renderer glRenderer) {

        this.renderer = renderer;
        this.glRenderer = glRenderer;
    }

    @Override
    public void run() {
        renderer.setRenderer(glRenderer);
    }
}
