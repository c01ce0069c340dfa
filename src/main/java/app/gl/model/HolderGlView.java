package app.gl.model;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

/**
 * GLSurfaceView whose getHolder returns the engine's surface holder, so its GL output goes to that
 * surface.
 */
public class HolderGlView extends GLSurfaceView {

    public final GLWallpaperService.GLEngine engine;

    public HolderGlView(GLWallpaperService.GLEngine engine, Context context) {
        super(context);
        this.engine = engine;
    }

    /**
     * GLSurfaceView's constructor asks for the holder before engine is set; it gets the view's
     * own holder then.
     */
    @Override
    public SurfaceHolder getHolder() {
        return engine == null ? super.getHolder() : engine.getSurfaceHolder();
    }

}
