/*
 * Runs an OpenGL ES 2 live wallpaper that draws only on request and sets its own frame rate with a
 * Handler timer. Each scheduleFrame call posts the single frameRunnable after 1000 / currentFps ms
 * and asks for one render. Settings are read from the "flowers3d" preferences when the engine is
 * created and again on every change, and are pushed into the renderer. Visibility changes call
 * pauseRendering or resumeRendering. These register or unregister the battery receiver and the
 * motion sensor, and a battery level under 20 cuts the rate to 15 fps and leaves the sensor off.
 * Sensor readings are turned into tilt values that move the renderer's camera centre within ±0.3.
 */
package com.PelbeTia.flowers3d;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import app.gl.model.BatteryReceiver;
import app.gl.model.DoubleTapListener;
import app.gl.model.FrameTick;
import app.gl.model.GLWallpaperService;
import app.gl.model.SkyRenderer;

public class PelbeTiaWallpaperService extends GLWallpaperService {

    /**
     * currentFps is the rate the timer actually uses, and targetFps is the rate chosen in
     * settings. updateBatteryLevel copies one into the other or replaces it with 15.
     */
    public int currentFps = 60;
    public int targetFps = 60;
    /**
     * useGyro lives on the service, not on the engine, and is overwritten from the "Use_Gyro"
     * preference whenever preferences are read.
     */
    public boolean useGyro = false;
    /**
     * Frame ticks are posted to this Handler, so they run on the thread that created the service.
     */
    public Handler handler = new Handler();

    @Override
    public Engine onCreateEngine() {
        return new WallpaperEngine();
    }

    // Inner Engine
    public class WallpaperEngine extends GLEngine implements
            SharedPreferences.OnSharedPreferenceChangeListener, SensorEventListener, KeyEvent.Callback {
        public SkyRenderer renderer;
        public SharedPreferences preferences;
        public final PelbeTiaWallpaperService service = PelbeTiaWallpaperService.this;

        /**
         * When energySafe is true, the battery receiver is registered on resume and unregistered
         * on pause and destroy. When it is false, the battery level is forced to 100.
         */
        public boolean energySafe =false;

        /**
         * scheduleFrame checks this flag. While it is true, no new tick is posted until
         * resumeRendering clears it.
         */
        public boolean paused = false;
        /**
         * There is only one Runnable instance, so calling removeCallbacks before each post leaves
         * at most one tick pending.
         */
        public final Runnable frameRunnable = new FrameTick(this);

        public GestureDetector gestureDetector;

        public SensorManager sensorManager;
        public Sensor gyroscope;
        public Sensor accelerometer;
        public Display display;
        public WindowManager windowManager;
        /**
         * These hold the last sensor reading, already remapped for the current display rotation.
         */
        public float tiltX;
        public float tiltY;
        public boolean doubleTap = true;
        /**
         * Starts at 21, just above the threshold of 20, so full frame rate and sensors are allowed
         * before any battery reading arrives.
         */
        public int batteryLevel = 21;
        public BroadcastReceiver batteryReceiver = new BatteryReceiver(this);

        public WallpaperEngine() {
            super();
            this.setContextVersion(2);
            if (this.renderer == null) {
                this.renderer = new SkyRenderer(PelbeTiaWallpaperService.this.getBaseContext());
            }
            setTouchEventsEnabled(true);
            setConfigChooser(8, 8, 8, 8, 16, 0);
            setRenderer(this.renderer);
            // In this mode a frame is drawn only when asked for, so the requestRenderFrame inside
            // scheduleFrame is what produces frames, and the Handler delay sets their rate.
            setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

            // The first tick is queued here, before onCreate reads the fps preference, so it uses
            // the field default of 60 fps, a delay of 16 ms.
            scheduleFrame();
            energySafe = false;
        }

        public int getBatteryLevel() {
            return this.batteryLevel;
        }

        /**
         * A level of 0 is treated as unknown and stored as 21, which keeps full rate. For example,
         * 19 gives currentFps 15, a 66 ms delay, while 20 or more restores targetFps. The new rate
         * takes effect at the next scheduleFrame post.
         */
        public void updateBatteryLevel(int batteryLevel) {
            if (batteryLevel == 0)
                this.batteryLevel = 21;
            else
                this.batteryLevel = batteryLevel;

            if (this.batteryLevel >= 20)
                PelbeTiaWallpaperService.this.currentFps = PelbeTiaWallpaperService.this.targetFps;
            else
                PelbeTiaWallpaperService.this.currentFps = 15;
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            surfaceHolder.getSurface();
            // Registering this engine means any edit to the "flowers3d" preferences calls
            // onSharedPreferenceChanged.
            this.preferences = PelbeTiaWallpaperService.this.getSharedPreferences("flowers3d", MODE_PRIVATE);
            this.preferences.registerOnSharedPreferenceChangeListener(this);
            SharedPreferences prefs=preferences;
            useGyro = prefs.getBoolean("Use_Gyro", true);
            this.doubleTap = prefs.getBoolean("doubleTap", true);
            // Numeric settings are stored as strings, and Integer.parseInt throws
            // NumberFormatException on a non-numeric value. The same applies to the four values
            // parsed below.
            PelbeTiaWallpaperService.this.targetFps = Integer.parseInt(prefs.getString(
                    "fps_key", "30"));
            String backgroundMode = prefs.getString("background_key", "0");
            String particleColor = prefs.getString("particlecolor_key", "0");
            String particleSpeed = prefs.getString("particlespeed_key",
                    "200");
            String particleCount = prefs.getString("petalscount_key",
                    "5");
            this.energySafe =prefs.getBoolean("energySafe",false);
            if (this.renderer != null) {
                // This chained assignment resets currentFps to targetFps, which drops any
                // battery-based reduction until updateBatteryLevel runs again.
                this.renderer.fps = PelbeTiaWallpaperService.this.currentFps=PelbeTiaWallpaperService.this.targetFps;
                this.renderer.configure(Integer.parseInt(backgroundMode),
                        Integer.parseInt(particleColor),
                        Integer.parseInt(particleSpeed));
                this.renderer.particleCount = Integer.parseInt(particleCount);

            }
            // The renderer is configured before the superclass onCreate runs.
            super.onCreate(surfaceHolder);
            this.gestureDetector = new GestureDetector(
                    new DoubleTapListener(this));
        }

        @Override
        public void onDestroy() {
            // sensorManager stays null until the first resume, so an engine destroyed before it
            // was ever visible skips this call.
            if (useGyro && sensorManager != null) {
                sensorManager.unregisterListener(this);
            }
            // unregisterReceiver throws if the receiver is not registered. That happens, for
            // example, when energySafe was switched on in settings while the receiver was never
            // registered. The catch keeps teardown going.
            if (energySafe) {
                try {
                    PelbeTiaWallpaperService.this.unregisterReceiver(this.batteryReceiver);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (renderer != null) {
                setTouchEventsEnabled(false);
            }
            // Removing the pending tick stops any further frame posts after destruction.
            PelbeTiaWallpaperService.this.handler.removeCallbacks(frameRunnable);
            super.onDestroy();
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
            if (this.renderer != null) {
                // Only the horizontal page offset is passed to the renderer. The vertical offset
                // and the step values are ignored.
                this.renderer.xOffset = xOffset;
            }
        }

        @Override
        public void pauseRendering() {
            super.pauseRendering();
            if (energySafe) {
                try {
                    PelbeTiaWallpaperService.this.unregisterReceiver(this.batteryReceiver);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (useGyro && sensorManager != null) {
                sensorManager.unregisterListener(this);
            }
            // Once paused is set, later scheduleFrame calls post nothing. resumeRendering clears
            // it and restarts the chain.
            paused = true;
            if (renderer != null)
                renderer.spinVelocity = 0.0f;
        }

        @Override
        public void resumeRendering() {
            super.resumeRendering();
            paused = false;
            // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
            // battery state to the receiver straight away.
            if (energySafe) {
                PelbeTiaWallpaperService.this.registerReceiver(this.batteryReceiver,
                        new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            } else {
                updateBatteryLevel(100);
            }
            // This check uses batteryLevel as it is at this moment. With energySafe, the
            // receiver's update can arrive after this check, so the first pass may use the earlier
            // value (21 on a new engine).
            if (getBatteryLevel() >=20) {
                if (useGyro) {
                    useGyro = true;
                    sensorManager = (SensorManager) PelbeTiaWallpaperService.this.getSystemService(SENSOR_SERVICE);
                    gyroscope = sensorManager
                            .getDefaultSensor(Sensor.TYPE_GYROSCOPE);
                    accelerometer = sensorManager
                            .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                    // The gyroscope is used when the device has one, otherwise the accelerometer,
                    // at the fastest delivery rate.
                    sensorManager.registerListener(this,
                            gyroscope == null ? accelerometer : gyroscope, SensorManager.SENSOR_DELAY_FASTEST);
                    windowManager = ((WindowManager) PelbeTiaWallpaperService.this
                            .getSystemService(WINDOW_SERVICE));
                    // The display is kept so onSensorChanged can read the current rotation.
                    display = windowManager.getDefaultDisplay();
                }else{
                    useGyro=false;
                    if(sensorManager != null)
                        sensorManager.unregisterListener(this);

                }
            } else {
                if (sensorManager != null)
                    sensorManager.unregisterListener(this);
            }
            // Restarts the tick chain that a pause or surface destruction stopped.
            scheduleFrame();
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            // The renderer sees the raw event first, then the superclass, then the gesture
            // detector.
            renderer.onTouchEvent(event);
            super.onTouchEvent(event);
            this.gestureDetector.onTouchEvent(event);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (visible) {
                resumeRendering();
            } else {
                pauseRendering();
            }
            super.onVisibilityChanged(visible);
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            // Only the pending tick is cancelled here. A later resumeRendering call posts a new
            // one.
            PelbeTiaWallpaperService.this.handler.removeCallbacks(this.frameRunnable);
            super.onSurfaceDestroyed(holder);
        }


        @Override
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
            useGyro = prefs.getBoolean("Use_Gyro", true);
            this.doubleTap = prefs.getBoolean("doubleTap", true);
            PelbeTiaWallpaperService.this.targetFps = Integer.parseInt(prefs.getString(
                    "fps_key", "30"));
            String backgroundMode = prefs.getString("background_key", "0");
            String particleColor = prefs.getString("particlecolor_key", "0");
            String particleSpeed = prefs.getString("particlespeed_key",
                    "200");
            String particleCount = prefs.getString("petalscount_key",
                    "5");
            this.energySafe =prefs.getBoolean("energySafe",false);
            if (this.renderer != null) {
                this.renderer.fps = PelbeTiaWallpaperService.this.currentFps=PelbeTiaWallpaperService.this.targetFps;
                this.renderer.configure(Integer.parseInt(backgroundMode),
                        Integer.parseInt(particleColor),
                        Integer.parseInt(particleSpeed));
                this.renderer.particleCount = Integer.parseInt(particleCount);

            }
        }

        /**
         * For example, at 30 fps the next tick is posted after 1000 / 30 = 33 ms using integer
         * division, and one render is requested now.
         */
        public void scheduleFrame() {
            PelbeTiaWallpaperService.this.handler.removeCallbacks(this.frameRunnable);
            if (!paused) {
                PelbeTiaWallpaperService.this.handler.postDelayed(this.frameRunnable, 1000 / PelbeTiaWallpaperService.this.currentFps);
                requestRenderFrame();
            }

        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            // gyroscope is null only when the accelerometer was registered, so the values are
            // accelerations. Each rotation case swaps or negates the device axes so that the tilt
            // follows the screen. For example, at ROTATION_90, tiltX = -values[1] and tiltY =
            // values[0] - 7.
            if (this.gyroscope == null) {
                // Accelerometer: tilt relative to a device held at a slight angle
                switch (this.display.getRotation()) {
                    case Surface.ROTATION_0:
                        this.tiltX = event.values[0];
                        this.tiltY = event.values[1] - 7.0f;
                        break;
                    case Surface.ROTATION_90:
                        this.tiltX = -event.values[1];
                        this.tiltY = event.values[0] - 7.0f;
                        break;
                    case Surface.ROTATION_180:
                        this.tiltX = -event.values[0];
                        this.tiltY = -event.values[1] - 7.0f;
                        break;
                    case Surface.ROTATION_270:
                        this.tiltX = event.values[1];
                        this.tiltY = -event.values[0] - 7.0f;
                        break;
                }
            } else {
                // With a gyroscope the values are rotation rates. The device x-rate drives tiltY
                // and the y-rate drives tiltX, and both are remapped for the display rotation.
                switch (this.display.getRotation()) {
                    case Surface.ROTATION_0:
                        this.tiltY = event.values[0];
                        this.tiltX = event.values[1];
                        break;
                    case Surface.ROTATION_90:
                        this.tiltY = -event.values[1];
                        this.tiltX = event.values[0];
                        break;
                    case Surface.ROTATION_180:
                        this.tiltY = -event.values[0];
                        this.tiltX = -event.values[1];
                        break;
                    case Surface.ROTATION_270:
                        this.tiltY = event.values[1];
                        this.tiltX = -event.values[0];
                        break;
                }
            }
            if (this.renderer != null) {
                // The camera centre moves by 0.005 per unit of tilt on each event and is then
                // clamped to [-0.3, 0.3]. For example, an accelerometer in portrait with values[1]
                // = 9.8 gives tiltY 2.8, so the centre rises 0.014 per event and reaches the 0.3
                // clamp after 22 events.
                this.renderer.camera.center.y += 0.005f * this.tiltY;
                this.renderer.camera.center.x -= 0.005f * this.tiltX;
                if (this.renderer.camera.center.y >= 0.3d) {
                    this.renderer.camera.center.y = 0.3f;
                }
                if (this.renderer.camera.center.y <= -0.3d) {
                    this.renderer.camera.center.y = -0.3f;
                }
                if (this.renderer.camera.center.x >= 0.3d) {
                    this.renderer.camera.center.x = 0.3f;
                }
                if (this.renderer.camera.center.x <= -0.3d) {
                    this.renderer.camera.center.x = -0.3f;
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            // Every key callback returns false, so no key is ever consumed.
            return false;
        }

        @Override
        public boolean onKeyLongPress(int keyCode, KeyEvent event) {
            return false;
        }

        @Override
        public boolean onKeyMultiple(int keyCode, int count, KeyEvent event) {
            return false;
        }

        @Override
        public boolean onKeyUp(int keyCode, KeyEvent event) {
            return false;
        }
    }
}
