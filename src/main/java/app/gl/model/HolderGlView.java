package app.gl.model;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

/**
 * GLSurfaceView whose getHolder returns the engine's surface holder, so its GL output goes to that
 * surface.
 */
public class HolderGlView extends GLSurfaceView {

    public final GLWallpaperService.GLEngine renderer;

    public HolderGlView(GLWallpaperService.GLEngine renderer, Context context) {
        super(context);
        this.renderer = renderer;
    }

    /**
     * GLSurfaceView's constructor asks for the holder before renderer is set; it gets the view's
     * own holder then.
     */
    @Override
    public SurfaceHolder getHolder() {
        return renderer == null ? super.getHolder() : renderer.getSurfaceHolder();
    }

}
