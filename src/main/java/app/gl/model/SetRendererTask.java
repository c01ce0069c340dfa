/*
 * Runnable that holds a GLSurfaceView.Renderer and, when run, hands it to the engine's
 * setRenderer.
 */
package app.gl.model;

import android.opengl.GLSurfaceView;

public class SetRendererTask implements Runnable {
    public final GLWallpaperService.GLEngine engine;
    public final GLSurfaceView.Renderer glRenderer;

    public SetRendererTask(GLWallpaperService.GLEngine engine, GLSurfaceView.Renderer glRenderer) {

        this.engine = engine;
        this.glRenderer = glRenderer;
    }

    @Override
    public void run() {
        engine.setRenderer(glRenderer);
    }
}
