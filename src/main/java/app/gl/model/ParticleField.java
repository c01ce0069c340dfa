/*
 * Builds an array of Quad particles with random sizes, horizontal and vertical values and spawn
 * offsets, and keeps start and end colours for them. All of this work happens in the constructor.
 */
package app.gl.model;

public class ParticleField {
    public Vector4 startColor;
    public Vector4 endColor;
    public Quad[] particles;
    public float spread;
    public int columns;
    public int rows;
    public float speed;
    public float maxSize = 5.0f;

    public ParticleField(int amount, float time, float maxSize, float spread, int columns, int rows, float speed, Vector4 startColor) {

        // Initially, most of what we need is done in the constructor

        this.maxSize = maxSize;
        this.spread = spread;
        this.columns = columns;
        this.rows = rows;
        this.speed = speed;

        this.startColor = new Vector4();
        // startColor is copied component by component, so later changes to the caller's vector do
        // not reach it; a null argument throws NullPointerException here.
        this.startColor.x = startColor.x;
        this.startColor.y = startColor.y;
        this.startColor.z = startColor.z;
        this.startColor.w = startColor.w;

        this.endColor = new Vector4();
        // endColor is fixed at all ones, whatever arguments are passed.
        this.endColor.x = 1.0f;
        this.endColor.y = 1.0f;
        this.endColor.z = 1.0f;
        this.endColor.w = 1.0f;

        // Initialize each particle in the stream
        this.particles = new Quad[amount];

        for (int i = 0; i < amount; i++) {
            if (this.particles[i] == null) {
                this.particles[i] = new Quad();
            }

            Quad q = this.particles[i];

            float halfHeight = (float) Math.random() * this.maxSize;
            // halfHeight is uniform in [0, maxSize) and is then raised to at least 0.5.
            if (halfHeight <= 0.5f) {
                halfHeight = 0.5f;
            }
            float vx = (float) Math.random() * 13.0f - 6.0f; // from -6 to 7 on x
            // spawnOffset lies in [1, i + 1), so particles later in the array can get larger
            // offsets.
            float spawnOffset = (float) Math.random() * i + 1.0f;
            // The vy expression below works out to rowFactor·(rows − columns + 1) − rows; for
            // example, columns 3 and rows 5 give 3·r − 5, which lies within [−5, −2).
            float rowFactor = (float) Math.random();
            int minColumn = -this.columns;
            int minRow = -this.rows;
            // random value between -rows and -columns + 1
            float vy = rowFactor * (minColumn - minRow + 1) + minRow;

            // The first argument is always halfHeight divided by 48.
            this.particles[i].build(halfHeight / 48.0f, halfHeight, vx, vy, spawnOffset);
        }
    }

}
