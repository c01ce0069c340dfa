/*
 * Runnable holding six bit sizes that, when run, passes them to the engine's setConfigChooser in
 * the order red, green, blue, alpha, depth, stencil.
 */
package app.gl.model;

public class DrawTask implements Runnable {
    public final GLWallpaperService.GLEngine engine;
    public final int redSize;
    public final int greenSize;
    public final int blueSize;
    public final int alphaSize;
    public final int depthSize;
    public final int stencilSize;

    /**
     * Arguments must come in the same order that setConfigChooser takes them, since all six are
     * plain ints and a swap still compiles.
     */
    public DrawTask(GLWallpaperService.GLEngine engine, int redSize, int greenSize, int blueSize, int alphaSize, int depthSize, int stencilSize) {

        this.engine = engine;
        this.redSize = redSize;
        this.greenSize = greenSize;
        this.blueSize = blueSize;
        this.alphaSize = alphaSize;
        this.depthSize = depthSize;
        this.stencilSize = stencilSize;
    }

    @Override
    public void run() {

        engine.setConfigChooser(redSize, greenSize, blueSize, alphaSize, depthSize, stencilSize);
    }

}
