package app.gl.model;

/**
 * A grid of glowing points drawn by SkyRenderer's glow loop: its transform, its GL program,
 * buffers and handles, and its look.
 */
public class GlowObject {
    public boolean transparent;
    public float rotation;
    public float rotationSpeed;
    public float scrollOffset;
    public float tilt;
    public float pointSize;
    public int gridSize;
    public float[] modelMatrix = new float[16];
    public Vector4 position;
    public Vector4 scale;
    public Vector4 color;
    public Texture texture;
    public int program;
    public int vertexBuffer;
    public int colorBuffer;
    public int positionHandle;
    public int valueHandle;
    public int colorHandle;
    public int sizeHandle;
    public int zOffsetHandle;
    public int textureHandle;
    public int timeHandle;
}
