/*
 * Holds the settings of a particle emitter and builds its particles as Light objects. The
 * constructor sizes the array and gives each Light a start point through setFrom and an end point
 * through setTo, then calls computeDirection. loadAssets reads two textures from the app's assets
 * using the stored paths. The constructor reads the configuration fields before any setter can
 * run, so it sees their defaults of 0 and false. The angle getters report a stored 0 as 360.
 */
package app.gl.model;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public class ParticleEmitter {

    public Texture primaryModel;
    public String primaryModelPath;
    public Texture secondaryModel;
    public String secondaryModelPath;
    public boolean enabled;
    public float speed;
    public float fadeRate;
    public boolean rotated;
    /**
     * A value of 0 in emitAngle, angleRange or spreadAngle is treated as 360, both by the getters
     * and by the constructor.
     */
    public float emitAngle;
    public float angleRange;
    public float spreadAngle;
    public float spreadY;
    public float centerX;
    public float centerY;
    public float baseX;
    public float baseY;
    public float ambient;
    public float minSize;
    public float maxSize;
    public float minSpeed;
    public float maxSpeed;
    public float minLife;
    public float maxLife;
    public float minDrift;
    public float maxDrift;
    public float driftX;
    public float driftY;
    public float driftZ;
    public float radius;
    public Vector4 origin;
    public boolean transparent;

    public int spinFactor = 50;
    public Light[] particles;
    /**
     * The initial 20 holds only until the constructor body replaces it with the argument.
     */
    public int capacity = 20;
    public float gravityDefault = 5.0f;

    public ParticleEmitter(int capacity) {
        this.capacity = capacity;
        // A negative capacity throws NegativeArraySizeException here; a capacity of zero gives an
        // empty array and skips the loop.
        particles = new Light[capacity];

        for (int particleKey = 0; particleKey < capacity; particleKey++) {

            // The array is new, so this check is true for each slot and every slot gets a fresh
            // Light.
            if ( particles[particleKey] == null ) {
                particles[particleKey] = new Light();
            }
            // baseX is still 0 at this point, so each dragOffset starts at 0.
            particles[particleKey].dragOffset = baseX;

            Random generatorFromAngle = new Random();
            // angleRange is 0 here, so the bound is 360 and nextInt yields an integer from 0 to
            // 359, which Math.cos takes as radians; radius and centerX are also 0, so x comes out
            // as 0.
            float iterationsAngleForRadius = (angleRange == 0.0f ? (float) 360.0f : angleRange);

            float randomIterationFromAngle = generatorFromAngle.nextInt((int)iterationsAngleForRadius );
            float x = centerX + (radius * (float) Math.cos(randomIterationFromAngle) );

            Random generatorFromAngleSpawn = new Random();
            // spreadAngle is 0 here too, so this bound is also 360.
            float iterationsAngleForSpawn = (spreadAngle == 0.0f ? (float) 360.0f : spreadAngle);
            // sine of a random angle within the spread, scaled to -5..5 and shifted to 0..10
            float y =  ((float) Math.sin(
                    (float) generatorFromAngleSpawn.nextInt((int)iterationsAngleForSpawn)
                    ) * 5
                )               + 5;

            Random generatorFromAngleSpawnFade = new Random();
            // z is the cosine of a random integer from 0 to 359, scaled by 5 and shifted down by
            // 5, which keeps it within -10..0; for example, an angle of 0 gives cos 1 and z = 0.
            float z = ((float) Math.cos(
                    (float) generatorFromAngleSpawnFade.nextInt(360)
                    ) * 5
                )               + (-5);

            particles[particleKey].offsetX = x;                             // 0/2 -> an actual origin for a particle
            particles[particleKey].offsetY = y;                             // 1/2 -> an actual origin for a particle
            particles[particleKey].offsetZ = z;                             // 2/2 -> an actual origin for a particle
            // setFrom receives the same three offsets just stored, so offsetX/Y/Z and the start
            // point agree.
            particles[particleKey].setFrom(particles[particleKey].offsetX, particles[particleKey].offsetY, particles[particleKey].offsetZ);

            Random generatorFromAngleSpawnDirection = new Random();
            iterationsAngleForSpawn = (emitAngle == 0.0f ? (float) 360.0f : emitAngle);

            // This single random angle k drives all three components of the end point.
            float randomIterationFromAngleSpawnDirection =
                    generatorFromAngleSpawnDirection.nextInt((int)iterationsAngleForSpawn);

            // The X target is built from centerY and spreadY; both are 0 during construction, so
            // it is 0.
            float directionSentToX =
                    centerY +
                            spreadY * (float) Math.cos( randomIterationFromAngleSpawnDirection );
            // Y target = -5 + 5·sin(k), within -10..0; Z target = -10 + 5·cos(k), within -15..-5.
            // For k = 0 this gives Y = -5 and Z = -5.
            float directionSentToY =
                    -5.0f +
                     5.0f * (float) Math.sin(randomIterationFromAngleSpawnDirection);
            float directionSentToZ =
                    -10.0f +
                     5.0f * (float) Math.cos(randomIterationFromAngleSpawnDirection);

            particles[particleKey].setTo(
                    directionSentToX,
                    directionSentToY,
                    directionSentToZ );

            // Each Light gets computeDirection only after both setFrom and setTo have been called
            // on it.
            particles[particleKey].computeDirection();

            particles[particleKey].fade = 0.99f;
            // baseY is still 0 here, so farFade starts at 0.
            particles[particleKey].farFade = baseY;
            particles[particleKey].blend = 0.0f;

        }
    }

    /**
     * Set primaryModelPath and secondaryModelPath before calling, since each one is opened through
     * the app's AssetManager. Both textures are replaced with new Texture objects first, so any
     * earlier load is dropped even if reading fails.
     */
    public void loadAssets( Context ctx ) {

        primaryModel = new Texture();
        secondaryModel = new Texture();

        try {
            // A missing or unreadable asset is printed and skipped; the method still returns
            // normally.
            InputStream istream = ctx.getAssets().open(primaryModelPath);
            if (istream != null) try {
                primaryModel.load(istream);
                istream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }  catch (IOException e) {
            e.printStackTrace();
        }

        // The second texture is read the same way, whether or not the first one succeeded.
        try {
            InputStream istream = ctx.getAssets().open(secondaryModelPath);
            if (istream != null) try {
                secondaryModel.load(istream);
                istream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public float getSpeed() {
        return speed;
    }

    public void setAmbient(float ambient) {
        this.ambient = ambient;
    }

    public void setOrigin(float posX, float posY, float posZ) {
        // The stored point gets w = 1.
        this.origin = new Vector4(posX,posY,posZ,1f);
    }

    public void setOrigin(Vector4 origin) {
        // Keeps the caller's object itself, so later changes to it show through origin.
        this.origin = origin;
    }

    public void setPrimaryModelPath(String modelPath) {
        this.primaryModelPath = modelPath;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public float getFadeRate() {
        return fadeRate;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setSecondaryModelPath(String modelPath) {
        this.secondaryModelPath = modelPath;
    }

    public void setRotated(boolean rotated) {
        this.rotated = rotated;
    }

    public float getEmitAngle() {

        // For example, emitAngle 0 returns 360 and emitAngle 45 returns 45.
        return (emitAngle == 0.0f ? (float) 360.0f : emitAngle);
    }

    public void setFadeRate(float fadeRate) {
        this.fadeRate = fadeRate;
    }

    public void setTransparent(boolean transparent) {
        this.transparent = transparent;
    }

    public float getCenterY() {
        return centerY;
    }

    public void setGravity(float gravity) {
        // Overwrites gravityDefault, which starts at 5.
        this.gravityDefault = gravity;
    }

    public float getSpreadY() {
        return spreadY;
    }

    public void setEmitAngle(float emitAngleDegree) {
        this.emitAngle = emitAngleDegree;
    }

    public float getAngleRange() {
        // The same rule applies: a stored 0 is reported as 360.
        return (angleRange == 0.0f ? (float) 360.0f : angleRange);
    }

    public void setCenterY(float centerY) {
        this.centerY = centerY;
    }

    public float getCenterX() {
        return centerX;
    }

    public void setSpreadY(float spreadY) {
        this.spreadY = spreadY;
    }

    public float getRadius() {
        return radius;
    }

    public void setAngleRange(float angleRangeDegree) {
        this.angleRange = angleRangeDegree;
    }

    public float getSpreadAngle() {
        // The same rule applies: a stored 0 is reported as 360.
        return (spreadAngle == 0.0f ? (float) 360.0f : spreadAngle);
    }

    public void setCenterX(float centerX) {
        this.centerX = centerX;
    }

    public boolean isTransparent() {
        return transparent;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setDriftZ(float driftZ) {
        this.driftZ = driftZ;
    }

    public void setDriftX(float driftX) {
        this.driftX = driftX;
    }

    public void setDriftY(float driftY) {
        this.driftY = driftY;
    }

    public void setSpreadAngle(float spreadAngleDegree) {
        this.spreadAngle = spreadAngleDegree;
    }

    public void setMaxDrift(float maxDrift) {
        this.maxDrift = maxDrift;
    }

    public void setMinDrift(float minDrift) {
        this.minDrift = minDrift;
    }

    public void setMaxLife(float maxLife) {
        this.maxLife = maxLife;
    }

    public void setMaxSize(float maxSize) {
        this.maxSize = maxSize;
    }

    public void setMinLife(float minLife) {
        this.minLife = minLife;
    }

    public void setMinSize(float minSize) {
        this.minSize = minSize;
    }

    public void setMinSpeed(float minSpeed) {
        this.minSpeed = minSpeed;
    }

    public void setMaxSpeed(float maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

}
