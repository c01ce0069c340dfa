/*
 * Robolectric tests cover PelbeTiaWallpaperService, its WallpaperEngine and the SkyRenderer it
 * drives. They check preference reading and the queued GL set-up tasks that replay once a surface
 * exists. They also check scene loading and petal motion, drag spin, gyroscope tilt, battery-based
 * frame rate, double-tap launch, and the frame callbacks on the service's handler. setUp creates a
 * fresh service and its "flowers3d" preferences. startEngine runs engine callbacks in
 * wallpaper-manager order up to a visible surface, and drawable calls the renderer's GL callbacks
 * directly with null GL arguments, so frames draw on the test thread.
 */
package com.PelbeTia.flowers3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.util.ReflectionHelpers;

import app.gl.model.DrawTask;
import app.gl.model.InitGlTask;
import app.gl.model.Light;
import app.gl.model.ModeTask;
import app.gl.model.ParticleEmitter;
import app.gl.model.SetRendererTask;
import app.gl.model.SkyRenderer;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    PelbeTiaWallpaperService service;
    SharedPreferences prefs;

    @Before
    public void setUp() {
        service = Robolectric.buildService(PelbeTiaWallpaperService.class).create().get();
        prefs = service.getSharedPreferences("flowers3d", Context.MODE_PRIVATE);
    }

    /** Starts an engine as the wallpaper manager does, up to a visible surface. */
    PelbeTiaWallpaperService.WallpaperEngine startEngine() {
        // The order matters: onCreate reads preferences, the surface callbacks size it to
        // 1080x1920, and becoming visible is what later tests rely on for sensors and frame
        // callbacks.
        PelbeTiaWallpaperService.WallpaperEngine engine = (PelbeTiaWallpaperService.WallpaperEngine) service.onCreateEngine();
        engine.onCreate(engine.getSurfaceHolder());
        engine.onSurfaceCreated(engine.getSurfaceHolder());
        engine.onSurfaceChanged(engine.getSurfaceHolder(), 1, 1080, 1920);
        engine.onVisibilityChanged(true);
        return engine;
    }

    /** The GL thread's part: surface created and sized. */
    static SkyRenderer drawable(PelbeTiaWallpaperService.WallpaperEngine engine) {
        // Runs on the test thread with null GL objects instead of on a GL thread, so the renderer
        // must not need them for these calls.
        engine.renderer.onSurfaceCreated(null, null);
        engine.renderer.onSurfaceChanged(null, 1080, 1920);
        return engine.renderer;
    }

    @Test
    public void engineReadsPreferencesAndReplaysQueuedGlSetUpInOrder() {
        // Preferences are committed before onCreateEngine, so the queued tasks and the renderer
        // values read in onCreate already reflect them.
        prefs.edit().putString("background_key", "1").putString("particlespeed_key", "400")
                .putString("petalscount_key", "8").putString("fps_key", "60").commit();
        PelbeTiaWallpaperService.WallpaperEngine engine = (PelbeTiaWallpaperService.WallpaperEngine) service.onCreateEngine();
        // Before onCreate the engine only queues GL work, in this exact order: InitGlTask,
        // DrawTask, SetRendererTask, ModeTask.
        assertEquals(Arrays.asList(InitGlTask.class, DrawTask.class, SetRendererTask.class, ModeTask.class),
                engine.pendingTasks.stream().map(Object::getClass).collect(java.util.stream.Collectors.toList()));
        assertEquals(8, ((DrawTask) engine.pendingTasks.get(1)).alphaSize);

        engine.onCreate(engine.getSurfaceHolder());
        assertEquals(1, engine.renderer.backIndex);
        // With these values the formula in the comment below gives (60 / 30) * 100 = 200, and 400
        // / 200 = 2.0.
        assertEquals(400, engine.renderer.particleSpeed, 0);
        assertEquals(8, engine.renderer.particleCount);
        assertEquals(60, engine.renderer.fps);
        assertEquals(2.0f, engine.renderer.speedFactor, 1e-6); // 400 / ((60 / 30) * 100)

        // Creating the surface replays and empties the queue. Render mode 0 is
        // GLSurfaceView.RENDERMODE_WHEN_DIRTY, so frames are drawn only when requested.
        engine.onSurfaceCreated(engine.getSurfaceHolder());
        assertTrue(engine.pendingTasks.isEmpty());
        assertEquals(0, engine.glView.getRenderMode());
        assertFalse("a replayed config chooser must not pause the engine", engine.paused);

        // After the surface is destroyed and created again, the view's GL thread must see the new
        // surface; this is read through GLSurfaceView's private mGLThread and mHasSurface fields
        // by reflection.
        engine.onSurfaceDestroyed(engine.getSurfaceHolder());
        engine.onSurfaceCreated(engine.getSurfaceHolder());
        assertTrue("a new surface reaches the view", (boolean) ReflectionHelpers.getField(
                ReflectionHelpers.getField(engine.glView, "mGLThread"), "mHasSurface"));
    }

    @Test
    public void eachSceneLoadsAndItsPetalsMoveFadeAndRespawn() {
        // Background indices 0 to 2 map to these scene names and billboard counts.
        String[] names = {"Spring meadow", "Sunset garden", "Night lake"};
        int[] billboards = {1, 2, 1};
        for (int background = 0; background < 3; background++) {
            prefs.edit().putString("background_key", "" + background).commit();
            SkyRenderer renderer = drawable(startEngine());
            assertEquals(names[background], renderer.backName);
            assertEquals(billboards[background], renderer.billboards.size());
            assertEquals(1, renderer.particleSystems.size());
            assertNotEquals(0, renderer.billboards.get(0).colorTexture.getId());
            assertNotEquals(0, renderer.background.texture.getId());
            ParticleEmitter petals = renderer.particleSystems.get(0);
            assertNotEquals(0, petals.primaryModel.getId());

            Light first = petals.particles[0];
            float y = first.offsetY, fade = first.fade;
            // A single frame must move the first petal and lower its fade.
            renderer.onDrawFrame(null);
            assertNotEquals(y, first.offsetY, 0);
            assertTrue(first.fade < fade);

            first.offsetZ = 40; // far from the camera: pinned, then respawned at the emitter
            // Draws at most 110 frames and stops as soon as slot 0 holds a new particle object.
            for (int i = 0; i < 110 && petals.particles[0] == first; i++) {
                renderer.onDrawFrame(null);
            }
            assertNotSame(first, petals.particles[0]);
            assertTrue(petals.particles[0].offsetZ < 10);
        }
    }

    @Test
    public void preferenceChangeReachesRunningEngine() {
        PelbeTiaWallpaperService.WallpaperEngine engine = startEngine();
        SkyRenderer renderer = drawable(engine);
        assertEquals("Spring meadow", renderer.backName);

        // The commit alone must update count, target FPS and speed on the running engine, with no
        // looper idle in between.
        prefs.edit().putString("background_key", "2").putString("petalscount_key", "3")
                .putString("particlespeed_key", "150").putString("fps_key", "15").commit();
        assertEquals(3, renderer.particleCount);
        assertEquals(15, service.targetFps);
        assertEquals(1.5f, renderer.speedFactor, 1e-6);
        // The new background scene loads only when the renderer's surface is created again.
        renderer.onSurfaceCreated(null, null);
        assertEquals("Night lake", renderer.backName);
    }

    static MotionEvent touch(int action, float x, long time) {
        // Builds an event with down time 0, the given event time, action and x, y fixed at 500 and
        // no meta state.
        return MotionEvent.obtain(0, time, action, x, 500, 0);
    }

    @Test
    public void dragSpinsPetalsOnlyBetweenTheOuterHomeScreens() {
        PelbeTiaWallpaperService.WallpaperEngine engine = startEngine();
        SkyRenderer renderer = drawable(engine);
        // An x offset of 0 with a step of 0.25 is the first home screen, where dragging from 600
        // to 400 must leave the spin at 0.
        engine.onOffsetsChanged(0f, 0, 0.25f, 0, 0, 0);
        engine.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 600, 0));
        engine.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 400, 10));
        assertEquals(0f, renderer.spinVelocity, 0);

        // An offset of 0.5 is an inner screen; the drag from 400 to 200, 200 px leftward, gives a
        // spin of +0.1.
        engine.onOffsetsChanged(0.5f, 0, 0.25f, 0, 0, 0);
        engine.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 200, 20));
        assertEquals(0.1f, renderer.spinVelocity, 1e-6);
        float x = renderer.particleSystems.get(0).particles[0].dragOffset;
        renderer.onDrawFrame(null);
        assertEquals(x + 2 * 0.095f, renderer.particleSystems.get(0).particles[0].dragOffset, 1e-6); // decayed by 1/20 first

        // Very large drags clamp the spin at 0.55, with the sign opposite to the drag direction.
        engine.onTouchEvent(touch(MotionEvent.ACTION_MOVE, -5000, 30));
        assertEquals(0.55f, renderer.spinVelocity, 0);
        engine.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 5000, 40));
        assertEquals(-0.55f, renderer.spinVelocity, 0);
    }

    @Test
    public void tiltMovesTheViewWithinBoundsAndHidingReleasesSensors() {
        SensorManager sensors = (SensorManager) service.getSystemService(Context.SENSOR_SERVICE);
        // The gyroscope is added before the engine starts, so the engine finds one and registers
        // itself as the listener.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE));
        PelbeTiaWallpaperService.WallpaperEngine engine = startEngine();
        SkyRenderer renderer = drawable(engine);
        assertTrue(shadowOf(sensors).hasListener(engine));
        float[] before = renderer.camera.getViewMatrix().clone();

        engine.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(engine.gyroscope)
                .setValues(new float[] {10, 4, 0}).build());
        // The asserted results match 0.005 times each reading: 10 gives y = 0.05, and 4 gives x =
        // -0.02 with the sign flipped.
        assertEquals(0.05f, renderer.camera.center.y, 1e-6);
        assertEquals(-0.02f, renderer.camera.center.x, 1e-6);
        assertFalse(Arrays.equals(before, renderer.camera.getViewMatrix()));

        // Twenty strong readings push both axes to the -0.3 bound, which is then held exactly.
        for (int i = 0; i < 20; i++) {
            engine.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(engine.gyroscope)
                    .setValues(new float[] {-100, 100, 0}).build());
        }
        assertEquals(-0.3f, renderer.camera.center.y, 0);
        assertEquals(-0.3f, renderer.camera.center.x, 0);

        // Hiding the wallpaper must unregister the engine from the sensor manager.
        engine.onVisibilityChanged(false);
        assertFalse(shadowOf(sensors).hasListener(engine));
    }

    @Test
    public void lowBatteryWithEnergySaveDropsToFifteenFpsAndStopsSensors() {
        // Energy save is on and the target is 60 FPS; battery level decides whether the rate
        // drops.
        prefs.edit().putBoolean("energySafe", true).putString("fps_key", "60").commit();
        SensorManager sensors = (SensorManager) service.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE));
        PelbeTiaWallpaperService.WallpaperEngine engine = startEngine();

        service.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 50));
        // Idling delivers the broadcast to the service's receiver before currentFps is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(60, service.currentFps);

        service.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 10));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(15, service.currentFps);

        // While the battery is low, hiding and showing the wallpaper again must not re-register
        // the sensor listener.
        engine.onVisibilityChanged(false);
        engine.onVisibilityChanged(true);
        assertFalse(shadowOf(sensors).hasListener(engine));

        // A level of 21 counts as not low, so the target rate of 60 comes back.
        service.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)); // no level: the fallback 21
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(21, engine.getBatteryLevel());
        assertEquals(60, service.currentFps);
    }

    @Test
    public void doubleTapOpensStartActivityOnlyWhenEnabled() {
        PelbeTiaWallpaperService.WallpaperEngine engine = startEngine();
        doubleTap(engine, 1000);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), started.getComponent().getClassName());
        // The activity is started from a service context, so FLAG_ACTIVITY_NEW_TASK must be set.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        prefs.edit().putBoolean("doubleTap", false).commit();
        // A start time of 5000 is far from the earlier taps, so only this pair can form a double
        // tap.
        doubleTap(engine, 5000);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    static void doubleTap(PelbeTiaWallpaperService.WallpaperEngine engine, long t) {
        // Down and up twice, with the second down 150 ms after the first and each up 50 ms after
        // its down.
        engine.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 300, t));
        engine.onTouchEvent(touch(MotionEvent.ACTION_UP, 300, t + 50));
        engine.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 300, t + 150));
        engine.onTouchEvent(touch(MotionEvent.ACTION_UP, 300, t + 200));
    }

    @Test
    public void framesAreAskedForEveryFrameTimeWhileVisibleOnly() {
        // At 20 FPS the frame interval is 1000 / 20 = 50 ms. After 50 ms the callback has run and
        // reposted itself 50 ms ahead.
        prefs.edit().putString("fps_key", "20").commit();
        PelbeTiaWallpaperService.WallpaperEngine engine = startEngine();
        assertEquals(50, frameDue(engine) - SystemClock.uptimeMillis());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(50, frameDue(engine) - SystemClock.uptimeMillis());

        // Once the wallpaper is hidden, no frame callback may remain queued, even after 100 ms of
        // idling.
        engine.onVisibilityChanged(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(service.handler.hasCallbacks(engine.frameRunnable));
    }

    /** When the engine's frame tick is due, whatever else other code has queued on the main looper. */
    static long frameDue(PelbeTiaWallpaperService.WallpaperEngine engine) {
        MessageQueue queue = Looper.getMainLooper().getQueue();
        // Walks the main queue's private linked list of messages through its mMessages and next
        // fields, holding the queue's own lock. It returns -1 when no message carries the engine's
        // frame callback.
        synchronized (queue) {
            for (Message m = ReflectionHelpers.getField(queue, "mMessages"); m != null; m = ReflectionHelpers.getField(m, "next")) {
                if (m.getCallback() == engine.frameRunnable) {
                    return m.getWhen();
                }
            }
        }
        return -1;
    }
}
