/*
 * Mutable four-float vector; the copy constructor and set copy all four components, and set
 * returns this so calls can be chained.
 */
package app.gl.model;

// Lightweight 4-component float vector
public class Vector4 {
    public float x = 0.0f;
    public float y = 0.0f;
    public float z = 0.0f;
    /**
     * w has no initializer but still starts at 0, because float fields default to 0.
     */
    public float w;

    public Vector4(float x, float y, float z, float w) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
    }

    public Vector4() { }

    public Vector4(Vector4 other) {
        this.x = other.x;
        this.y = other.y;
        this.z = other.z;
        this.w = other.w;
    }

    public Vector4 set(Vector4 other) {
        this.x = other.x;
        this.y = other.y;
        this.z = other.z;
        this.w = other.w;
        return this;
    }
};
