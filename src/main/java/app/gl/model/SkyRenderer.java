/*
 * Draws an animated OpenGL ES 2.0 wallpaper scene in a fixed order each frame: a background,
 * textured billboards, petal particles from 3D emitters, then point-sprite glow objects.
 * onSurfaceCreated first calls configure, which builds the BackgroundRenderer. It then reads the
 * XML settings asset chosen by backIndex to fill the object lists and set the sun position and
 * colours, and onDrawFrame animates and draws what those lists hold. Horizontal drags set
 * spinVelocity, which decays every frame and pushes the petals sideways. onSurfaceChanged fills
 * projectionMatrix, which every draw multiplies in, while mvpMatrix and viewMatrix are scratch
 * arrays shared by all objects.
 */
package app.gl.model;

import android.content.Context;
import android.content.res.AssetManager;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;

import com.PelbeTia.flowers3d.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * All state is public fields, and the draw loop changes per-object animation values (rotation,
 * brightness, particle positions) in place, so the lists hold both configuration and live state.
 */
public class SkyRenderer implements GLWallpaperService.Renderer {
    /**
     * Backname attribute from the last parsed initBackground element. The next parse compares
     * against it: on a match the lists are not cleared and no entries are added, so each element
     * overwrites the last entry of its list.
     */
    public String backName = "";
    public BackgroundRenderer background;

    /**
     * Frames per second, read only by configure to scale speedFactor, so it must be set before
     * configure runs.
     */
    public int fps;
    /**
     * 90 when the surface is taller than wide, 0 otherwise, as set in onSurfaceChanged.
     */
    public int orientation;
    public Context context;
    /**
     * One mesh serves every billboard; its ambient is overwritten before each draw, so it carries
     * no per-billboard state.
     */
    public ObjModel billboardMesh;
    /**
     * One mesh serves every particle of every emitter, with ambient reset before each draw.
     */
    public ObjModel petalMesh;
    /**
     * Picks the settings asset and background image in openBackgroundSettings, where only 0, 1 and
     * 2 map to assets. At 6 or more it also flips the sign of the sun z passed to petal draws.
     */
    public int backIndex = 0;
    public int particleColor;
    public ParticleField sunHalo;
    /**
     * Advanced by 0.05 each frame and wrapped to 0 at 360, so one full cycle takes 7200 frames.
     */
    public float rotationAngle = 0.0001f;
    public float particleSpeed;
    /**
     * Horizontal drag speed: onTouchEvent changes it within ±0.55, and onDrawFrame removes 1/20 of
     * it each frame.
     */
    public float spinVelocity = 0.0f;
    /**
     * X of the previous touch event, updated on every action so that a move is measured from the
     * last down or move.
     */
    public float lastTouchX;
    /**
     * tiltAngle is applied to every glow object as a rotation about Y.
     */
    public float tiltAngle = 0.0f, yawAngle = 90;
    /**
     * Running sum of spinVelocity, clamped to [-4, 4] each frame.
     */
    public float offsetX;
    /**
     * Number of particle slots each emitter updates and draws per frame. The loop reads
     * particles[0] to particles[particleCount - 1], so it must not exceed the emitter's array
     * length.
     */
    public int particleCount;
    public int stepCount = 1;
    /**
     * Multiplies every particle step of 0.03 units along its direction. configure derives it from
     * particleSpeed and fps.
     */
    public float speedFactor;
    /**
     * Drags move the scene only while this lies strictly between 0 and 1.
     */
    public float xOffset;
    /**
     * modelMatrix is reset to identity for the background. viewMatrix and mvpMatrix are scratch
     * overwritten for each object drawn, so their contents hold only right after they are
     * computed.
     */
    public float[] modelMatrix;
    public float[] viewMatrix;
    /**
     * Perspective frustum from onSurfaceChanged; until that runs, it holds zeros.
     */
    public float[] projectionMatrix;
    public float[] mvpMatrix;
    /**
     * Eye at (0, 0, 3); particle distances in onDrawFrame are measured from this point.
     */
    public Camera camera;
    /**
     * A sun element replaces sunPos and sunColor with new objects, while haloColor only copies
     * values into its existing object. dustColor is copied into by a sun element and replaced by a
     * dust element.
     */
    public Vector4 sunPos,
            sunColor = new Vector4(1.0f, 1.0f, 1.0f, 250 / 255.0f),
            haloColor = new Vector4(1.0f, 1.0f, 1.0f, 250 / 255.0f),
            dustColor = new Vector4(101 / 255.0f, 106 / 255.0f, 114 / 255.0f, 190 / 255.0f);
    /**
     * Each list is cleared when a different backname is parsed, and it gains one entry per
     * matching element.
     */
    public final ArrayList<SeasonConfig> spheres = new ArrayList<>();
    public final ArrayList<Scene> billboards = new ArrayList<>();
    public final ArrayList<ParticleEmitter> particleSystems = new ArrayList<>();
    public final ArrayList<GlowObject> glowObjects = new ArrayList<>();

    /**
     * Sets up the matrices and a camera at z = 3, builds 65 randomly placed quads and a
     * ParticleField, and loads the billboard and petal meshes from assets. The meshes get initGl
     * only later, in onSurfaceCreated.
     */
    public SkyRenderer(Context context) {

        this.context = context;
        modelMatrix = new float[16];
        viewMatrix = new float[16];
        projectionMatrix = new float[16];
        mvpMatrix = new float[16];
        Matrix.setIdentityM(modelMatrix, 0);
        camera = new Camera();
        camera.eye.x = 0.0f;
        camera.eye.y = 0.0f;
        camera.eye.z = 3.0f;
        Quad[] quads = new Quad[65];
        // Per quad: x = 10·random lies in [0, 10) and so is always raised to 10.1; y = 13·random -
        // 6 lies in [-6, 7); z lies in [1, i + 1); m = 21·random - 10 lies in [-10, 11).
        for (int i = 0; i < 65; i++) {
            if (null == quads[i]) {
                quads[i] = new Quad();
            }
            double value = Math.random();
            value *= 10;
            float x = (float) value;
            if (x <= 10.1f) {
                x = 10.1f;
            }
            double value1 = Math.random();
            float y = (float) value1 * 13;
            float l = -6;
            y += l;
            float z = (float) Math.random() * i + 1;
            double value2 = Math.random();
            value2 *= 21;
            value2 += -10;
            float m = (float) value2;
            quads[i].build(x, x, y, m, z);
        }
        // Built with the sunColor vector that exists at construction, before any sun element
        // replaces that field.
        if (null == sunHalo) {
            sunHalo = new ParticleField(20, 10, 1, 0.01f, 10, -10, -0.43f, sunColor);
        }
        this.billboardMesh = new ObjModel(this.context.getApplicationContext(), "billboard.obj", false);
        this.petalMesh = new ObjModel(this.context.getApplicationContext(), "petal1.obj", false);
        // Seeds viewMatrix as the camera view times identity; onDrawFrame recomputes it before any
        // use.
        Matrix.multiplyMM(viewMatrix, 0, camera.getViewMatrix(), 0, modelMatrix, 0);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        rotationAngle += 0.05f;
        if (rotationAngle >= 360) {
            rotationAngle = 0.0f;
        }
        offsetX += spinVelocity;
        if (offsetX >= 4) {
            offsetX = 4;
        }
        if (offsetX <= -4) {
            offsetX = -4;
        }
        // Removing 1/20 each frame keeps 95% of the velocity, so 0.55 falls below 0.28 in about 14
        // frames.
        if (spinVelocity != 0.0) {
            spinVelocity -= spinVelocity / 20.0f;
        }
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // An identity model makes viewMatrix the plain camera view, and mvpMatrix = projection ×
        // view is what the background receives.
        Matrix.setIdentityM(modelMatrix, 0);
        Matrix.multiplyMM(viewMatrix, 0, camera.getViewMatrix(), 0, modelMatrix, 0);
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, viewMatrix, 0);
        // With depth testing off, the background writes no depth, so it never hides anything drawn
        // after it. background is null until configure runs in onSurfaceCreated.
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        background.draw(SkyRenderer.this, modelMatrix, mvpMatrix);

        // Transparent billboards draw with depth testing off, so they cover anything drawn earlier
        // regardless of depth, and later billboards and particles can cover them.
        for (int i = 0; i < billboards.size(); i++) {
            Scene billboard = billboards.get(i);
            ObjModel mesh = billboardMesh;
            // The order is translate, uniform scale by size, roll about Z by angle, then turn about
            // Y by rotation + yRotation.
            Matrix.setIdentityM(billboard.modelMatrix, 0);
            if (null != billboard.position) {
                Matrix.translateM(billboard.modelMatrix, 0, billboard.position.x, billboard.position.y, billboard.position.z);
            } else {
                Matrix.translateM(billboard.modelMatrix, 0, 0, 0, 0);
            }
            Matrix.scaleM(billboard.modelMatrix, 0, billboard.size, billboard.size, billboard.size);
            Matrix.rotateM(billboard.modelMatrix, 0, billboard.angle, 0f, 0f, 1f);
            // rotation grows by rotationSpeed each frame, in degrees per frame.
            billboard.rotation += billboard.rotationSpeed;
            Matrix.rotateM(billboard.modelMatrix, 0, billboard.rotation + billboard.yRotation, 0f, 1f, 0f);

            // Billboards use getViewMatrix here, while particles and glow objects below read
            // camera.viewMatrix directly.
            Matrix.multiplyMM(viewMatrix, 0, camera.getViewMatrix(), 0, billboard.modelMatrix, 0);
            Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, viewMatrix, 0);
            // Depth testing and culling are turned on again per billboard, because the background
            // and the transparent branch leave depth testing off.
            GLES20.glEnable(GLES20.GL_DEPTH_TEST);
            GLES20.glEnable(GLES20.GL_CULL_FACE);

            // A billboard whose colour failed to parse gets a null color. It falls back here to
            // the current sunColor.
            if (null == billboard.color) {
                billboard.color = sunColor;
            }
            // Billboards without a colour texture are skipped, though their rotation has already
            // advanced above.
            Texture front = billboard.colorTexture;
            if (null != front) {
                // When transparent is false, the billboard is drawn opaque with depth testing on. When
                // it is true, it is blended with depth testing off.
                if (!billboard.transparent) {
                    mesh.ambient = billboard.ambient;
                    // The sun position goes in with z negated, the eye as the literal (0, 0, 3)
                    // matching the camera, plus the mask texture id, so maskTexture must be loaded
                    // whenever colorTexture is.
                    mesh.draw(mvpMatrix, sunPos.x, sunPos.y, -sunPos.z, 0.0f, 0.0f, 3f, billboard.color, front.getId(),
                            billboard.maskTexture.getId(), 0.0f, billboard.getDiscardColor());
                } else {
                    GLES20.glDisable(GLES20.GL_DEPTH_TEST);
                    GLES20.glEnable(GLES20.GL_BLEND);
                    // GL_ONE with GL_ONE_MINUS_SRC_ALPHA adds the source colour unscaled, which
                    // suits colours already multiplied by their alpha.
                    GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
                    float ambient = billboard.ambient;
                    // Together the two checks move brightness by getSpeed per frame between about
                    // ambient - 0.3 and ambient + 0.3. With ambient 0.5 and speed 0.005 it travels
                    // from 0.2 to 0.8 in roughly 120 frames each way.
                    if (billboard.enabled) {
                        // blink: swing the ambient value up and down around its base
                        if (billboard.brightness <= billboard.nextThreshold) {
                            billboard.brightness += billboard.getSpeed();
                            billboard.nextThreshold = billboard.ambient + 0.3f;
                        }
                        if (billboard.brightness >= billboard.nextThreshold) {
                            billboard.brightness -= billboard.getSpeed();
                            billboard.nextThreshold = billboard.ambient - 0.3f;
                        }
                        ambient = billboard.brightness;
                    }
                    mesh.ambient = ambient;
                    mesh.draw(mvpMatrix, sunPos.x, sunPos.y, -sunPos.z, 0.0f, 0.0f, 3f, billboard.color, front.getId(),
                            billboard.maskTexture.getId(),
                            0.0f, billboard.getDiscardColor());
                    // Restores blending off and depth testing on for the next billboard.
                    GLES20.glDisable(GLES20.GL_BLEND);
                    GLES20.glEnable(GLES20.GL_DEPTH_TEST);
                }
            }
        }
        // Culling stays on for every petal.
        GLES20.glEnable(GLES20.GL_CULL_FACE);
        for (int i = 0; i < particleSystems.size(); i++) {
            // Blending is reset for each emitter and enabled only for transparent ones.
            GLES20.glDisable(GLES20.GL_BLEND);
            ParticleEmitter particleSystem = particleSystems.get(i);
            if (particleSystem.isTransparent()) {
                GLES20.glEnable(GLES20.GL_BLEND);
                GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            }
            // Emitters with zero capacity or no particle array are skipped. Blending may still
            // have been enabled above, and it is turned off at the end of the loop.
            if (particleSystem.capacity != 0 && null != particleSystem.particles) {
                for (int index = 0; index < particleCount; index++) {
                    Light particle;
                    particle = particleSystem.particles[index];
                    // dragOffset gathers twice the drag velocity and is subtracted from x when the
                    // particle is placed, so a drag pushes the petals sideways.
                    particle.dragOffset += 2 * spinVelocity;
                    // Each particle moves along its direction by 0.03·speedFactor per frame, so
                    // the speed depends on frame rate.
                    particleSystem.particles[index].offsetY += particleSystem.particles[index].dirY * 0.03f * speedFactor;
                    particleSystem.particles[index].offsetX += particleSystem.particles[index].dirX * 0.03f * speedFactor;
                    particleSystem.particles[index].offsetZ += particleSystem.particles[index].dirZ * 0.03f * speedFactor;
                    // respawn the particle at a random point of the emitter
                    if (particleSystem.particles[index].fade >= 1) {
                        // A fresh Light replaces the slot, and every field below is set from the
                        // emitter's ranges.
                        particleSystem.particles[index] = null;
                        particleSystem.particles[index] = new Light();
                        // Random.nextInt throws IllegalArgumentException for a bound of 0 or less.
                        // So angleRange, spreadAngle, emitAngle and gravityDefault must cast to at
                        // least 1, while minSize, driftZ and maxLife fall back to 360 when 0.
                        // theta is a whole number that cos and sin take as radians.
                        float theta = (float) new Random().nextInt((int) particleSystem.getAngleRange());
                        // startX = centerX + radius·cos(theta); with centerX 0, radius 5 and theta
                        // 3 this gives 5·cos 3 ≈ -4.95.
                        float startX = particleSystem.getCenterX() + particleSystem.getRadius() * (float) Math.cos(theta);
                        theta = (float) new Random().nextInt((int) particleSystem.getSpreadAngle());
                        float a = particleSystem.maxDrift;
                        // startY = maxDrift + minDrift·sin(theta).
                        float b = particleSystem.minDrift * (float) Math.sin(theta);
                        a += b;
                        float startY = a;
                        // startZ = minSpeed + maxSpeed·cos(theta).
                        theta = (float) new Random().nextInt((int) (particleSystem.minSize == 0 ? 360 : particleSystem.minSize));
                        a = particleSystem.minSpeed;
                        b = particleSystem.maxSpeed * (float) Math.cos(theta);
                        a += b;
                        float startZ = a;
                        Light respawned = particleSystem.particles[index];
                        respawned.blend = 0.5f;
                        respawned.brightness = 1.0f;
                        // The from point is set to the same start offsets just placed.
                        particleSystem.particles[index].setOffset(startX, startY, startZ);
                        particleSystem.particles[index].setFrom(particleSystem.particles[index].offsetX,
                                particleSystem.particles[index].offsetY, particleSystem.particles[index].offsetZ);
                        // The end point is built the same way: endX = centerY +
                        // spreadY·cos(theta), with theta below emitAngle.
                        theta = (float) new Random().nextInt((int) particleSystem.getEmitAngle());
                        a = particleSystem.getCenterY();
                        b = particleSystem.getSpreadY() * (float) Math.cos(theta);
                        a = a + b;
                        float endY, endX = a;
                        // endY = driftX + driftY·sin(theta).
                        theta = (float) new Random().nextInt((int) (particleSystem.driftZ == 0 ? 360 : particleSystem.driftZ));
                        a = particleSystem.driftX;
                        b = particleSystem.driftY * (float) Math.sin(theta);
                        a += b;
                        endY = a;
                        // endZ = maxSize + minLife·cos(theta).
                        theta = (float) new Random().nextInt((int) (particleSystem.maxLife == 0 ? 360 : particleSystem.maxLife));
                        a = particleSystem.maxSize;
                        b = particleSystem.minLife * (float) Math.cos(theta);
                        a += b;
                        float endZ = a;
                        particleSystem.particles[index].setTo(endX, endY, endZ);
                        // computeDirection runs after both setFrom and setTo, so it sees the new
                        // endpoints.
                        particleSystem.particles[index].computeDirection();
                        particleSystem.particles[index].dragOffset = 0f;
                        // A fade of 1 does not trigger another respawn next frame: the decrement
                        // below runs in this same frame and takes it to 0.98 whenever baseY is
                        // under 1.
                        particleSystem.particles[index].fade = 1.0f;
                        particleSystem.particles[index].farFade = particleSystem.baseY;
                        // scale = nextInt(gravityDefault) / 100 in float division. With
                        // gravityDefault 100 it lands in 0 to 0.99, and anything at or below 0.01
                        // is raised to 0.01.
                        b = new Random().nextInt((int) particleSystem.gravityDefault);
                        particleSystem.particles[index].scale = b / 100;
                        if (particleSystem.particles[index].scale <= 0.01f) {
                            particleSystem.particles[index].scale = 0.01f;
                        }
                        // tilt is drawn from [-6, 7), and the two checks leave only ±1. Values of
                        // 1 or more become 1 and everything else becomes -1, so about 6 in 13
                        // respawns get 1.
                        float num = -6;
                        double val = Math.random() * 13;
                        val += num;
                        float tiltDirection = (float) val;
                        particleSystem.particles[index].tilt = tiltDirection;
                        if (particleSystem.particles[index].tilt > 1.0f) {
                            particleSystem.particles[index].tilt = 1.0f;
                        }
                        if (particleSystem.particles[index].tilt < 1.0f) {
                            particleSystem.particles[index].tilt = -1.0f;
                        }
                    }
                    // fade falls by 0.02 per frame after a respawn sets it to 1, stopping
                    // once it is at or below baseY.
                    if (particleSystem.particles[index].fade > particleSystem.baseY) {
                        particleSystem.particles[index].fade = (float) (particleSystem.particles[index].fade - 0.02);
                    }
                    // Distance runs from the particle's offsets to (0, 0, 3), the camera eye.
                    float dx = 0.0f - particleSystem.particles[index].offsetX;
                    float dy = 0.0f - particleSystem.particles[index].offsetY;
                    float dz = 3 - particleSystem.particles[index].offsetZ;
                    float distance = (float) Math.sqrt(dz * dz + (dy * dy + dx * dx));
                    // Beyond 18 units fade is pinned to farFade, which grows by 0.01 each
                    // such frame. Starting from baseY 0.5, it reaches 1 after about 50 frames out
                    // of range, and the particle then respawns on the next frame.
                    if (distance >= 18) {
                        particleSystem.particles[index].fade = particleSystem.particles[index].farFade;
                        particleSystem.particles[index].farFade = (float) (particleSystem.particles[index].farFade + 0.01);
                    }
                    {
                        // localMatrix = translate(offsets, with dragOffset taken off x) × scale,
                        // and modelMatrix becomes that product times identity.
                        Matrix.setIdentityM(particleSystem.particles[index].localMatrix, 0);
                        Matrix.setIdentityM(particleSystem.particles[index].modelMatrix, 0);
                        Matrix.translateM(particleSystem.particles[index].localMatrix, 0, particleSystem.particles[index].offsetX - particleSystem.particles[index].dragOffset
                                , particleSystem.particles[index].offsetY
                                , particleSystem.particles[index].offsetZ);
                        Matrix.scaleM(particleSystem.particles[index].localMatrix, 0, particleSystem.particles[index].scale, particleSystem.particles[index].scale
                                , particleSystem.particles[index].scale);
                        Matrix.multiplyMM(particleSystem.particles[index].modelMatrix, 0, particleSystem.particles[index].localMatrix, 0, particleSystem.particles[index].modelMatrix, 0);
                        // Rotated emitters tumble with position: spinFactor·(y + z) degrees about
                        // Y and 5·(y + z) degrees about Z, with tilt as the axis sign that
                        // reverses the spin. For example, y + z = 2 gives 10 degrees about Z.
                        if (particleSystem.rotated) {
                            Matrix.rotateM(particleSystem.particles[index].modelMatrix, 0
                                    , particleSystem.spinFactor * (particleSystem.particles[index].offsetY + particleSystem.particles[index].offsetZ)
                                    , 0.0f, particleSystem.particles[index].tilt, 0.0f);
                            Matrix.rotateM(particleSystem.particles[index].modelMatrix, 0
                                    , 5 * (particleSystem.particles[index].offsetY + particleSystem.particles[index].offsetZ)
                                    , 0.0f, 0.0f, particleSystem.particles[index].tilt);
                        }
                        // mvpMatrix = projection × camera view × model, computed in place in two
                        // steps.
                        Matrix.multiplyMM(mvpMatrix, 0, camera.viewMatrix, 0, particleSystem.particles[index].modelMatrix, 0);
                        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, mvpMatrix, 0);
                        // Emitters that are not transparent, or do not blink, use the emitter's
                        // ambient. Otherwise each particle carries its own brightness swing, like
                        // the billboards.
                        float ambient = particleSystem.ambient;
                        if (particleSystem.isTransparent()) {
                            if (particleSystem.enabled) {
                                // blink: swing the ambient value up and down around the emitter's base
                                if (particleSystem.particles[index].brightness <= particleSystem.particles[index].getNextThreshold()) {
                                    particleSystem.particles[index].setBrightness(particleSystem.particles[index].brightness + particleSystem.getSpeed());
                                    particleSystem.particles[index].setNextThreshold(particleSystem.ambient + 0.3f);
                                }
                                if (particleSystem.particles[index].brightness >= particleSystem.particles[index].getNextThreshold()) {
                                    particleSystem.particles[index].setBrightness(particleSystem.particles[index].brightness - particleSystem.getSpeed());
                                    particleSystem.particles[index].setNextThreshold(particleSystem.ambient - 0.3f);
                                }
                                ambient = particleSystem.particles[index].brightness;
                            }
                        }
                        petalMesh.ambient = ambient;
                        if (particleSystem.particles[index].offsetZ <= -40.0f) {
                            // The sun z keeps its sign for backIndex below 6 and flips otherwise.
                            // The camera eye, the emitter colour, the ids of primaryModel and
                            // secondaryModel, the particle's fade and the emitter's fade rate go
                            // to the draw.
                            petalMesh.draw(mvpMatrix, sunPos.x, sunPos.y, this.backIndex < 6 ? sunPos.z : -sunPos.z,
                                    camera.eye.x, camera.eye.y, camera.eye.z,
                                    particleSystem.origin,
                                    particleSystem.primaryModel.getId(),
                                    particleSystem.secondaryModel.getId(),
                                    particleSystem.particles[index].fade, particleSystem.getFadeRate());
                        } else {
                            petalMesh.draw(mvpMatrix, sunPos.x, sunPos.y, this.backIndex < 6 ? sunPos.z : -sunPos.z,
                                    camera.eye.x, camera.eye.y, camera.eye.z,
                                    particleSystem.origin,
                                    particleSystem.primaryModel.getId(),
                                    particleSystem.secondaryModel.getId(),
                                    particleSystem.particles[index].fade, particleSystem.getFadeRate());
                        }
                    }
                }
            }
            // Leaves blending off so the next emitter starts from a known state.
            GLES20.glDisable(GLES20.GL_BLEND);
        }
        int i = 0;
        // Glow objects are point clouds drawn with their own shader program rather than a mesh.
        for (i = 0; i < glowObjects.size(); i++) {
            GlowObject glowObject = glowObjects.get(i);
            if (glowObject.transparent) {
                GLES20.glEnable(GLES20.GL_BLEND);
                GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            }
            // rotation grows by rotationSpeed degrees each frame.
            glowObject.rotation += glowObject.rotationSpeed;

            glowObject.scrollOffset += spinVelocity;

            // model = translate × rotX(tilt + 90) × rotY(tiltAngle) × rotZ(rotation + 45) × scale,
            // so vertices are scaled first and translated last.
            Matrix.setIdentityM(glowObject.modelMatrix, 0);
            Matrix.translateM(glowObject.modelMatrix, 0, glowObject.position.x, glowObject.position.y, glowObject.position.z);
            Matrix.rotateM(glowObject.modelMatrix, 0, glowObject.tilt + 90, 1, 0, 0);
            Matrix.rotateM(glowObject.modelMatrix, 0, tiltAngle, 0, 1, 0);

            Matrix.rotateM(glowObject.modelMatrix, 0, glowObject.rotation + 45, 0, 0, 1);

            Matrix.scaleM(glowObject.modelMatrix, 0, glowObject.scale.x, glowObject.scale.y, glowObject.scale.z);
            Matrix.multiplyMM(viewMatrix, 0, camera.viewMatrix, 0, glowObject.modelMatrix, 0);
            Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, viewMatrix, 0);

            // Binds the object's texture to unit 0 and points each attribute at its buffer.
            GLES20.glUseProgram(glowObject.program);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, glowObject.texture.getId());
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, glowObject.vertexBuffer);
            GLES20.glEnableVertexAttribArray(glowObject.positionHandle);
            // The stride is 3 floats (12 bytes): position reads x, y, z at offset 0, and the
            // one-float value attribute reads offset 8, the same third float as z.
            GLES20.glVertexAttribPointer(glowObject.positionHandle, 3, GLES20.GL_FLOAT, false, 3 * 4, 0);
            GLES20.glEnableVertexAttribArray(glowObject.valueHandle);
            GLES20.glVertexAttribPointer(glowObject.valueHandle, 1, GLES20.GL_FLOAT, false, 3 * 4, 2 * 4);
            // Unbinding after the pointer call does not detach the attribute, which keeps the
            // buffer that was bound when glVertexAttribPointer ran.
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, glowObject.colorBuffer);
            GLES20.glEnableVertexAttribArray(glowObject.colorHandle);
            // Colours come from a separate buffer, 4 floats (16 bytes) per point.
            GLES20.glVertexAttribPointer(glowObject.colorHandle, 4, GLES20.GL_FLOAT, false, 4 * 4, 0);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

            GLES20.glUniform1f(glowObject.sizeHandle, glowObject.pointSize);
            GLES20.glUniform1f(glowObject.zOffsetHandle, -10f);

            // Sampler unit 0 matches the texture bound to GL_TEXTURE0 above.
            GLES20.glUniform1i(glowObject.textureHandle, 0);

            // The time uniform runs from 0 to 1 every 6 seconds of uptime; 12345 ms gives 345 /
            // 6000 = 0.0575.
            GLES20.glUniform1f(glowObject.timeHandle, ((SystemClock.uptimeMillis() % 6000L) / 6000.0f));

            // These uniform locations are looked up by name on every draw. A name the program
            // lacks gives -1, and GL ignores uploads to -1.
            int u_modelMatrix = GLES20.glGetUniformLocation(glowObject.program, "u_modelMatrix");
            GLES20.glUniformMatrix4fv(u_modelMatrix, 1, false, glowObject.modelMatrix, 0);

            int mvpLocation = GLES20.glGetUniformLocation(glowObject.program, "u_modelViewProjectionMatrix");
            GLES20.glUniformMatrix4fv(mvpLocation, 1, false, mvpMatrix, 0);
            GLES20.glUniform4f(GLES20.glGetUniformLocation(glowObject.program, "uColor"), glowObject.color.x, glowObject.color.y, glowObject.color.z, glowObject.color.w);
            // Draws gridSize² points, so a gridSize of 32 gives 1024.
            GLES20.glDrawArrays(GLES20.GL_POINTS, 0, glowObject.gridSize * glowObject.gridSize);
            GLES20.glDisableVertexAttribArray(glowObject.positionHandle);
            GLES20.glDisableVertexAttribArray(glowObject.valueHandle);
            GLES20.glDisableVertexAttribArray(glowObject.colorHandle);
            // Blending is turned off after every object and enabled again only for transparent
            // ones.
            GLES20.glDisable(GLES20.GL_BLEND);
        }

    }

    /**
     * Sets GL defaults, initialises both meshes and rebuilds the background through configure. It
     * then parses the settings XML for backIndex into the lists and colours, and finishes with
     * background.init. Attributes are read with per-attribute fallbacks. An I/O or parser
     * exception is printed and ends the parse, but background.init still runs.
     */
    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
        GLES20.glHint(GLES20.GL_GENERATE_MIPMAP_HINT, GLES20.GL_NICEST);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);

        // Both meshes are initialised on each new surface, before any frame draws them.
        petalMesh.initGl(1);
        billboardMesh.initGl(1);

        // configure replaces background with a new BackgroundRenderer. It must run before any
        // background call below, or that state would be lost.
        configure(backIndex, particleColor, (int) particleSpeed);

        // This local copy shadows the field and holds the index configure just stored.
        int backIndex = this.backIndex;

        // openBackgroundSettings replaces this call for indexes 0 to 2, passing a raw image
        // resource.
        background.setBackground(0, sunColor);

        // Both orientations start the sun at (50, 50, 0), and a sun element replaces it.
        sunPos = orientation == 90 ? new Vector4(50.0f, 50.0f, 0.0f, 0.0f)
                : new Vector4(50.0f, 50.0f, 0.0f, 0.0f);

        InputStream xmlParseFile = null;
        XmlPullParserFactory factory;
        try {
            factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();

            try {
                // An open or setInput failure is only printed, and the loop below still runs.
                xmlParseFile = openBackgroundSettings(backIndex);
                xpp.setInput(xmlParseFile, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Holds the backname from the closing initBackground tag. Elements before that tag
            // compare the initial value with the stored name.
            String name = "";
            // Each event passes every tag check below before xpp.next advances. initBackground,
            // sun, billboard and dust act on end tags; sphere and particleSystem3D act on start
            // tags.
            while (xpp.getEventType() != XmlPullParser.END_DOCUMENT) {

                if ((xpp.getEventType() == XmlPullParser.END_TAG) && (xpp.getName().equals("initBackground"))) {
                    name = xpp.getAttributeValue(null, "backname");
                    // A new backname clears all four lists, so the elements that follow append
                    // fresh entries. The same name keeps the lists and overwrites their last
                    // entries.
                    if (!name.equals(getBackName())) {
                        spheres.clear();
                        billboards.clear();
                        particleSystems.clear();
                        glowObjects.clear();
                    }
                    try {
                        // Float.parseFloat throws for a missing or malformed attribute, so the
                        // catch supplies 0.005.
                        background.setFadeStep(Float.parseFloat(xpp.getAttributeValue(null, "blinkspeed")));
                    } catch (Exception e) {
                        background.setFadeStep(0.005f);
                    }
                    try {
                        // Boolean.parseBoolean never throws; it gives false for a missing
                        // attribute or any text but "true" in any case, which matches the catch's
                        // value.
                        background.setAnimating(Boolean.parseBoolean(xpp.getAttributeValue(null, "enableblink")));
                    } catch (Exception e) {
                        background.setAnimating(false);
                    }
                }
                if (xpp.getEventType() == XmlPullParser.END_TAG) {
                    if (xpp.getName().equals("sun")) {
                        try {
                            // If one of the six numbers fails, the rest are skipped: a bad colour
                            // leaves the new sunPos set but sunColor unchanged.
                            sunPos = new Vector4(
                                    Float.parseFloat(xpp.getAttributeValue(null, "xpos")),
                                    Float.parseFloat(xpp.getAttributeValue(null, "ypos")),
                                    Float.parseFloat(xpp.getAttributeValue(null, "zpos")),
                                    0.0f);
                            sunColor = new Vector4(
                                    Float.parseFloat(xpp.getAttributeValue(null, "r")) / 255.0f,
                                    Float.parseFloat(xpp.getAttributeValue(null, "g")) / 255.0f,
                                    Float.parseFloat(xpp.getAttributeValue(null, "b")) / 255.0f, 1.0f);

                        } catch (Exception e) {
                        }
                        // These copy sunColor's values even when parsing failed, in which case
                        // they take the previous sun colour.
                        haloColor.set(sunColor);
                        dustColor.set(sunColor);
                    }
                }
                if (xpp.getEventType() == XmlPullParser.START_TAG) {
                    if (xpp.getName().equals("sphere")) {
                        if (!name.equals(getBackName())) {
                            // Entries are added only for a new backname; otherwise the last sphere
                            // is refilled.
                            spheres.add(new SeasonConfig());
                        }
                        int size = spheres.size() - 1;
                        // sunColor is the starting colour; colorR/G/B below replace it, or null is
                        // set if they fail.
                        spheres.get(size).setOrigin(sunColor);
                        // xpos, ypos, zpos, angle and size have no fallback. Float.parseFloat
                        // throws NullPointerException on an absent attribute, and that escapes
                        // onSurfaceCreated, skipping background.init.
                        spheres.get(size).setOriginOffset(
                                Float.parseFloat(xpp.getAttributeValue(null, "xpos")),
                                Float.parseFloat(xpp.getAttributeValue(null, "ypos")),
                                Float.parseFloat(xpp.getAttributeValue(null, "zpos")));
                        try {
                            // Percent to fraction: ambient 60 is stored as 0.6, and the default is
                            // 0.5.
                            spheres.get(size).setSpeed(Float.parseFloat(xpp.getAttributeValue(null, "ambient")) / 100.0f);
                        } catch (Exception e) {
                            spheres.get(size).setSpeed(0.5f);
                        }
                        try {
                            spheres.get(size).setSecondaryEnabled(Boolean.parseBoolean(xpp.getAttributeValue(null, "ring")));
                        } catch (Exception e) {
                            spheres.get(size).setSecondaryEnabled(false);
                        }
                        // Ring settings are read only when ring is true.
                        if (spheres.get(size).isSecondaryEnabled()) {
                            try {

                                spheres.get(size).setFadeRate(Float.parseFloat(xpp.getAttributeValue(null, "ringambient")) / 100.0f);

                            } catch (Exception e) {
                                spheres.get(size).setFadeRate(0.5f);
                            }
                            try {

                                // getAttributeValue returns null for a missing attribute rather
                                // than throwing, so this fallback applies only if the setter
                                // throws.
                                spheres.get(size).setSecondaryFile(xpp.getAttributeValue(null, "ringtexture"));

                            } catch (Exception e) {
                                spheres.get(size).setSecondaryEnabled(false);
                            }
                        }
                        // angle goes to setSize and size / 100 to setEmitAngle, and neither has a
                        // fallback.
                        spheres.get(size).setSize(Float.parseFloat(xpp.getAttributeValue(null, "angle")));
                        spheres.get(size).setEmitAngle(Float.parseFloat(xpp.getAttributeValue(null, "size")) / 100.0f);
                        try {
                            spheres.get(size).setPrimaryFile(xpp.getAttributeValue(null, "planetTextureName"));
                        } catch (Exception e) {
                            spheres.get(size).setPrimaryFile("planet" + ".pkm");
                        }
                        try {
                            spheres.get(size).setGravity(Float.parseFloat(xpp.getAttributeValue(null, "rotationSpeed")));
                        } catch (Exception e) {
                            spheres.get(size).setGravity(5);
                        }
                        try {
                            spheres.get(size).setLooping(Boolean.parseBoolean(xpp.getAttributeValue(null, "planetTransparent")));
                        } catch (Exception e) {
                            spheres.get(size).setLooping(false);
                        }
                        try {
                            spheres.get(size).setOrigin(
                                    Float.parseFloat(xpp.getAttributeValue(null, "colorR")) / 255.0f,
                                    Float.parseFloat(xpp.getAttributeValue(null, "colorG")) / 255.0f,
                                    Float.parseFloat(xpp.getAttributeValue(null, "colorB")) / 255.0f);
                        } catch (Exception e) {
                            spheres.get(size).setOrigin(null);
                        }
                        // Assets load last, after every field they depend on is set.
                        spheres.get(size).loadAssets(context.getApplicationContext());
                    }
                }

                if (xpp.getEventType() == XmlPullParser.END_TAG) {
                    // Billboards are read on the closing tag, with the same add-or-refill rule as
                    // spheres.
                    if (xpp.getName().equals("billboard")) {
                        if (!name.equals(getBackName())) {
                            billboards.add(new Scene());
                        }
                        int size = billboards.size() - 1;
                        // sunColor is the starting colour; a failed colorR/G/B parse below sets
                        // null.
                        billboards.get(size).setColor(sunColor);
                        // Position, angle and size have no fallback, so a missing one throws out
                        // of onSurfaceCreated, as with the sphere fields.
                        billboards.get(size).setPosition(

                                Float.parseFloat(xpp.getAttributeValue(null, "xpos")),
                                Float.parseFloat(xpp.getAttributeValue(null, "ypos")),
                                Float.parseFloat(xpp.getAttributeValue(null, "zpos")));
                        try {
                            billboards.get(size).setAmbient(Float.parseFloat(xpp.getAttributeValue(null, "ambient")) / 100.0f);
                        } catch (Exception e) {
                            billboards.get(size).setAmbient(0.5f);
                        }
                        billboards.get(size).setAngle(Float.parseFloat(xpp.getAttributeValue(null, "angle")));
                        // size is a percent: 150 gives a scale of 1.5.
                        billboards.get(size).setSize(Float.parseFloat(xpp.getAttributeValue(null, "size")) / 100.0f);
                        try {
                            billboards.get(size).setColorTextureFile(xpp.getAttributeValue(null, "colortexture"));
                        } catch (Exception e) {
                            billboards.get(size).setColorTextureFile("colortexture" + ".pkm");
                        }
                        try {
                            billboards.get(size).setMaskTextureFile(xpp.getAttributeValue(null, "masktexture"));
                        } catch (Exception e) {
                            billboards.get(size).setMaskTextureFile("masktexture" + ".pkm");
                        }
                        try {
                            billboards.get(size).setRotationSpeed(Float.parseFloat(xpp.getAttributeValue(null, "rotationSpeed")));
                        } catch (Exception e) {
                            billboards.get(size).setRotationSpeed(0.0f);
                        }
                        try {
                            billboards.get(size).setYRotation(Float.parseFloat(xpp.getAttributeValue(null, "yrotation")));
                        } catch (Exception e) {
                            billboards.get(size).setYRotation(0.0f);
                        }
                        try {
                            billboards.get(size).setDiscardColor(Float.parseFloat(xpp.getAttributeValue(null, "discardcolor")));
                        } catch (Exception e) {
                            billboards.get(size).setDiscardColor(0.0f);
                        }
                        try {
                            // Attribute names are case-sensitive, so this reads Transparent with a
                            // capital T.
                            billboards.get(size).setTransparent(Boolean.parseBoolean(xpp.getAttributeValue(null, "Transparent")));
                        } catch (Exception e) {
                            billboards.get(size).setTransparent(false);
                        }
                        try {
                            billboards.get(size).setColor(
                                    Float.parseFloat(xpp.getAttributeValue(null, "colorR")) / 255.0f,
                                    Float.parseFloat(xpp.getAttributeValue(null, "colorG")) / 255.0f,
                                    Float.parseFloat(xpp.getAttributeValue(null, "colorB")) / 255.0f);
                        } catch (Exception e) {
                            billboards.get(size).setColor(null);
                        }
                        try {
                            billboards.get(size).setSpeed(Float.parseFloat(xpp.getAttributeValue(null, "blinkspeed")));
                        } catch (Exception e) {
                            billboards.get(size).setSpeed(0.005f);
                        }
                        try {
                            billboards.get(size).setEnabled(Boolean.parseBoolean(xpp.getAttributeValue(null, "enableblink")));
                        } catch (Exception e) {
                            billboards.get(size).setEnabled(false);
                        }

                        // Textures load after all file names are set.
                        billboards.get(size).loadTextures(context.getApplicationContext());
                    }
                }

                if (xpp.getEventType() == XmlPullParser.START_TAG) {
                    if (xpp.getName().equals("particleSystem3D")) {
                        if (!name.equals(getBackName())) {
                            // particleSystem3D entries follow the same add-or-refill rule, on
                            // start tags.
                            particleSystems.add(new ParticleEmitter(40));
                        }
                        int size = particleSystems.size() - 1;
                        Log.v("paricles size", "" + particleSystems.size());
                        particleSystems.get(size).setOrigin(sunColor);
                        // The x start and end attributes feed the respawn formulas in onDrawFrame:
                        // xstartpos, xstartradius and xstartangle give startX via centerX, radius
                        // and angleRange; the xend ones give endX via centerY, spreadY and
                        // emitAngle.
                        particleSystems.get(size).setCenterX(Float.parseFloat(xpp.getAttributeValue(null, "xstartpos")));
                        particleSystems.get(size).setRadius(Float.parseFloat(xpp.getAttributeValue(null, "xstartradius")));
                        particleSystems.get(size).setAngleRange(Float.parseFloat(xpp.getAttributeValue(null, "xstartangle")));
                        particleSystems.get(size).setCenterY(Float.parseFloat(xpp.getAttributeValue(null, "xendpos")));
                        particleSystems.get(size).setSpreadY(Float.parseFloat(xpp.getAttributeValue(null, "xendradius")));
                        particleSystems.get(size).setEmitAngle(Float.parseFloat(xpp.getAttributeValue(null, "xendangle")));

                        // ystart gives startY via maxDrift, minDrift and spreadAngle; yend gives
                        // endY via driftX, driftY and driftZ.
                        particleSystems.get(size).setMaxDrift(Float.parseFloat(xpp.getAttributeValue(null, "ystartpos")));
                        particleSystems.get(size).setMinDrift(Float.parseFloat(xpp.getAttributeValue(null, "ystartradius")));
                        particleSystems.get(size).setSpreadAngle(Float.parseFloat(xpp.getAttributeValue(null, "ystartangle")));
                        particleSystems.get(size).setDriftX(Float.parseFloat(xpp.getAttributeValue(null, "yendpos")));
                        particleSystems.get(size).setDriftY(Float.parseFloat(xpp.getAttributeValue(null, "yendradius")));
                        particleSystems.get(size).setDriftZ(Float.parseFloat(xpp.getAttributeValue(null, "yendangle")));

                        // zstart gives startZ via minSpeed, maxSpeed and minSize; zend gives endZ
                        // via maxSize, minLife and maxLife. None of these eighteen values has a
                        // fallback.
                        particleSystems.get(size).setMinSpeed(Float.parseFloat(xpp.getAttributeValue(null, "zstartpos")));
                        particleSystems.get(size).setMaxSpeed(Float.parseFloat(xpp.getAttributeValue(null, "zstartradius")));
                        particleSystems.get(size).setMinSize(Float.parseFloat(xpp.getAttributeValue(null, "zstartangle")));
                        particleSystems.get(size).setMaxSize(Float.parseFloat(xpp.getAttributeValue(null, "zendpos")));
                        particleSystems.get(size).setMinLife(Float.parseFloat(xpp.getAttributeValue(null, "zendradius")));
                        particleSystems.get(size).setMaxLife(Float.parseFloat(xpp.getAttributeValue(null, "zendangle")));
                        try {
                            particleSystems.get(size).setAmbient(Float.parseFloat(xpp.getAttributeValue(null, "ambient")) / 100.0f);
                        } catch (Exception e) {
                            particleSystems.get(size).setAmbient(0.5f);
                        }
                        try {
                            // discardcolor becomes the fade rate passed to every petal draw of
                            // this emitter.
                            particleSystems.get(size).setFadeRate(Float.parseFloat(xpp.getAttributeValue(null, "discardcolor")));
                        } catch (Exception e) {
                            particleSystems.get(size).setFadeRate(0.0f);
                        }

                        try {
                            particleSystems.get(size).setGravity(Float.parseFloat(xpp.getAttributeValue(null, "size")));
                        } catch (Exception e) {
                            particleSystems.get(size).setGravity(100);
                        }
                        try {
                            particleSystems.get(size).setPrimaryModelPath(xpp.getAttributeValue(null, "colortexture"));
                        } catch (Exception e) {
                            particleSystems.get(size).setPrimaryModelPath("colortexture" + ".pkm");
                        }
                        try {
                            particleSystems.get(size).setSecondaryModelPath(xpp.getAttributeValue(null, "masktexture"));
                        } catch (Exception e) {
                            particleSystems.get(size).setSecondaryModelPath("masktexture" + ".pkm");
                        }
                        try {
                            particleSystems.get(size).setOrigin(
                                    Float.parseFloat(xpp.getAttributeValue(null, "colorR")) / 255.0f,
                                    Float.parseFloat(xpp.getAttributeValue(null, "colorG")) / 255.0f,
                                    Float.parseFloat(xpp.getAttributeValue(null, "colorB")) / 255.0f);
                        } catch (Exception e) {
                            particleSystems.get(size).setOrigin(null);
                        }
                        try {
                            particleSystems.get(size).setTransparent(Boolean.parseBoolean(xpp.getAttributeValue(null, "Transparent")));
                        } catch (Exception e) {
                            particleSystems.get(size).setTransparent(false);
                        }
                        try {
                            particleSystems.get(size).setRotated(Boolean.parseBoolean(xpp.getAttributeValue(null, "Rotated")));
                        } catch (Exception e) {
                            particleSystems.get(size).setRotated(false);
                        }
                        try {
                            particleSystems.get(size).setSpeed(Float.parseFloat(xpp.getAttributeValue(null, "blinkspeed")));
                        } catch (Exception e) {
                            particleSystems.get(size).setSpeed(0.005f);
                        }
                        try {
                            particleSystems.get(size).setEnabled(Boolean.parseBoolean(xpp.getAttributeValue(null, "enableblink")));
                        } catch (Exception e) {
                            particleSystems.get(size).setEnabled(false);
                        }


                        // Assets load after every field is set.
                        particleSystems.get(size).loadAssets(context);
                    }
                }

                if (xpp.getEventType() == XmlPullParser.END_TAG) {
                    if (xpp.getName().equals("dust")) {
                        try {
                            // With a bad or missing r, g or b, dust copies sunColor as it stands
                            // at this point of the parse, so only an earlier sun element affects
                            // it.
                            dustColor = new Vector4(Float.parseFloat(xpp.getAttributeValue(null, "r")) / 255.0f,
                                    Float.parseFloat(xpp.getAttributeValue(null, "g")) / 255.0f,
                                    Float.parseFloat(xpp.getAttributeValue(null, "b")) / 255.0f, 1.0f);
                        } catch (Exception e) {
                            dustColor = new Vector4(sunColor);
                        }
                    }
                }
                xpp.next();
            }
            // Stored so that the next surface creation with the same backname keeps and refills
            // the lists instead of clearing them.
            setBackName(name);
            if (xmlParseFile != null) {
                xmlParseFile.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        // Runs after the parse even when it ended with a printed error.
        background.init();
    }

    /**
     * Opens the settings asset for backnr 0, 1 or 2 and sets the matching raw background image
     * with the current sunColor. Any other number returns null and leaves the background
     * unchanged. background must be non-null, so configure must run first.
     */
    public InputStream openBackgroundSettings(int backnr) throws IOException {
        InputStream streamingResult;
        AssetManager am = context.getAssets();
        switch (backnr) {

            case 0:
                streamingResult = am.open("backsettings.xml");
                background.setBackground(R.raw.backimage, sunColor);
                break;
            case 1:
                streamingResult = am.open("backsettings2.xml");
                background.setBackground(R.raw.backimage2, sunColor);
                break;
            case 2:
                streamingResult = am.open("backsettings3.xml");
                background.setBackground(R.raw.backimage3, sunColor);

                break;
            default:
                return null;
        }
        return streamingResult;
    }

    public String getBackName() {
        return backName;
    }

    /**
     * This recreates background, discarding any image or blink state set on the old one.
     */
    public void configure(int backNr, int particleColor, int speed) {
        // onSurfaceCreated reads backIndex right after this call to choose the settings asset.
        backIndex = backNr;
        // speed is stored in a float, so the divisions below are floating point.
        particleSpeed = speed;

        // fps / 30 is integer division. 90 fps gives 100 / 300 ≈ 0.333 for particleSpeed
        // 100, while 31 to 59 divide by 100.
        speedFactor = particleSpeed / ((fps / 30) * 100);

        // At 30 fps or below the divisor is 100, replacing the value above.
        if (fps <= 30)
            speedFactor = particleSpeed / 100.0f;
        this.particleColor = particleColor;
        background = new BackgroundRenderer(context, 22.5f, 22.5f, -15.0f);

    }

    public void setBackName(String backName) {
        this.backName = backName;
    }

    /**
     * Only ACTION_MOVE changes velocity. Dragging right by 100 px with xOffset 0.5 subtracts 0.05,
     * so ±0.55 is reached after 1100 px of net drag if no frame decays it. It returns true for
     * every event.
     */
    public boolean onTouchEvent(MotionEvent e) {
        float x = e.getX();
        if (e.getAction() == MotionEvent.ACTION_MOVE) {
            float xDifference = x - lastTouchX;
            // the drag only counts while xOffset lies strictly between 0 and 1
            if (xOffset <= 0.0f || xOffset >= 1.0f) {
                xDifference = 0.0f;
            }

            spinVelocity -= xDifference * 0.0005f;
            if (spinVelocity >= 0.55f) {
                spinVelocity = 0.55f;
            }
            if (spinVelocity <= -0.55f) {
                spinVelocity = -0.55f;
            }
        }
        // Updated on every action, so the first move after a down is measured from the down point.
        lastTouchX = x;
        return true;
    }

    /**
     * Sets the viewport and a frustum with near 0.1 and far 420, whose shorter screen side spans
     * ±0.055 at the near plane, then records the orientation.
     */
    @Override
    public void onSurfaceChanged(GL10 unused, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        float ratio = (float) width / height;
        // Portrait: 1080×1920 gives a ratio of 0.5625, so x spans ±0.055 and y spans ±0.0978.
        // Landscape scales x instead.
        if (width < height) {
            camera.left = -0.055f;
            camera.right = 0.055f;
            camera.bottom = -0.055f / ratio;
            camera.top = 0.055f / ratio;
            orientation = 90;
        } else {
            camera.left = -0.055f * ratio;
            camera.right = 0.055f * ratio;
            camera.bottom = -0.055f;
            camera.top = 0.055f;
            orientation = 0;
        }
        Matrix.frustumM(projectionMatrix, 0, camera.left, camera.right, camera.bottom, camera.top, 0.1f, 420.0f);
        // mvpMatrix is refreshed with whatever viewMatrix last held; onDrawFrame recomputes both
        // before drawing.
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, viewMatrix, 0);
    }

}
