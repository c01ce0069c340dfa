/*
 * Runs one app program inside a single Robolectric test method so it can be started from main. The
 * program is chosen by the space-separated launch system property: the start activity, the
 * settings activity, or the wallpaper engine with its renderer. Each branch builds its component,
 * pumps the main looper, and prints what it shows to standard output. The activity branches also
 * write a PNG screenshot under target before tearing down, and every branch ends by printing the
 * FirebaseAnalytics log lines.
 */
package com.PelbeTia.flowers3d;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import app.gl.model.Light;
import app.gl.model.ParticleEmitter;
import app.gl.model.Scene;
import app.gl.model.SkyRenderer;

/**
 * Starts one of the app's programs inside Robolectric, doing the host's part and no more:
 *   (no argument)    StartActivity, the launcher activity
 *   settings         WallpaperSettings
 *   wallpaper [0-2]  PelbeTiaWallpaperService's engine and its renderer, with that background
 * Run through ./start; its name does not end in Test, so `mvn test` leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    /**
     * Read once when the class loads. A missing or blank property gives no arguments; otherwise
     * the trimmed value is split on runs of spaces, so wallpaper 2 gives two arguments.
     */
    static String[] args = System.getProperty("launch", "").trim().isEmpty() ? new String[0] : System.getProperty("launch").trim().split(" +");

    public static void main(String[] arguments) {
        // Set before the runner starts, so Robolectric does not use its preinstrumented
        // android-all jars.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // Only the run method is executed. Each failure's trace goes to standard error, and the
        // exit status is 0 only when everything passed.
        Result r = new JUnitCore().run(Request.method(Launch.class, "run"));
        for (Failure f : r.getFailures()) System.err.println(f.getTrace());
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // With no argument, or with any word other than wallpaper or settings, the start activity
        // is launched.
        String program = args.length > 0 ? args[0] : "start";
        if (program.equals("wallpaper")) {
            // The second argument picks the background, and 0 is used when it is absent.
            wallpaper(args.length > 1 ? args[1] : "0");
        } else if (program.equals("settings")) {
            ActivityController<WallpaperSettings> c = Robolectric.buildActivity(WallpaperSettings.class).setup();
            // Lets the main looper run posted work for half a second of wall time before the
            // settings are read.
            idle(500);
            WallpaperSettings settings = c.get();
            System.out.println("Toolbar: " + ((TextView) settings.findViewById(R.id.actionbar_textview)).getText());
            PreferenceScreen screen = settings.preferenceScreen;
            for (int i = 0; i < screen.getPreferenceCount(); i++) {
                Preference p = screen.getPreference(i);
                // A two-state preference shows whether it is checked, and a list preference shows
                // its selected value. Categories print as bracketed headings; other entries are
                // indented, with their summary in parentheses.
                Object value = p instanceof android.preference.TwoStatePreference ? ((android.preference.TwoStatePreference) p).isChecked()
                        : p instanceof android.preference.ListPreference ? ((android.preference.ListPreference) p).getValue() : null;
                System.out.println(p instanceof android.preference.PreferenceCategory ? "[" + p.getTitle() + "]"
                        : "  " + p.getTitle() + (p.getSummary() == null ? "" : " (" + p.getSummary() + ")")
                        + (value == null ? "" : " = " + value));
            }
            screenshot(settings.getWindow().getDecorView(), "settings");
            // Tears the activity down in the same order a device would.
            c.pause().stop().destroy();
        } else {
            ActivityController<StartActivity> c = Robolectric.buildActivity(StartActivity.class).setup();
            StartActivity start = c.get();
            ViewGroup card = start.appListContainer;
            // Waits up to 20 seconds of wall time, in 50 ms steps, until the card is added and
            // both of its images have loaded. It then idles 300 ms more so the views settle before
            // they are read.
            long end = System.currentTimeMillis() + 20000;
            while (System.currentTimeMillis() < end && !(card.getChildCount() > 0 && imagesLoaded(card))) {
                idle(50);
            }
            idle(300);
            System.out.println("Toolbar: " + ((TextView) start.findViewById(R.id.actionbar_textview)).getText());
            for (int id : new int[] {R.id.Setup_wallpaper, R.id.settings, R.id.AppsByPelbeTia}) {
                Button b = start.findViewById(id);
                // Hidden buttons are still printed, marked as hidden.
                System.out.println("Button: " + b.getText() + (b.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
            }
            // The card's text is read only when a card was added, because findViewById on an empty
            // container would give null.
            if (card.getChildCount() > 0) {
                System.out.println("App card: " + ((TextView) card.findViewById(R.id.text_view_creator)).getText()
                        + " - " + ((TextView) card.findViewById(R.id.text_view_description)).getText()
                        + (imagesLoaded(card) ? " (icon and banner loaded)" : " (images not loaded)"));
            } else {
                System.out.println("App card: none");
            }
            screenshot(start.getWindow().getDecorView(), "start");
            c.pause().stop().destroy();
        }
        // Runs after every program, including the wallpaper branch.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            System.out.println("Analytics: " + item.msg);
        }
    }

    static boolean imagesLoaded(View card) {
        // Both the banner and the icon ImageView must hold a drawable.
        return ((android.widget.ImageView) card.findViewById(R.id.image_view)).getDrawable() != null
                && ((android.widget.ImageView) card.findViewById(R.id.image_view_icon)).getDrawable() != null;
    }

    static void wallpaper(String background) throws Exception {
        PelbeTiaWallpaperService service = Robolectric.buildService(PelbeTiaWallpaperService.class).create().get();
        // commit writes synchronously, so the background choice is stored before the engine is
        // created.
        service.getSharedPreferences("flowers3d", Context.MODE_PRIVATE).edit()
                .putString("background_key", background).commit();
        PelbeTiaWallpaperService.WallpaperEngine engine =
                (PelbeTiaWallpaperService.WallpaperEngine) service.onCreateEngine();
        // Sends the engine the callbacks a wallpaper host would send, in the host's order: create,
        // surface created, a 1080 by 1920 surface, then visible.
        engine.onCreate(engine.getSurfaceHolder());
        engine.onSurfaceCreated(engine.getSurfaceHolder());
        engine.onSurfaceChanged(engine.getSurfaceHolder(), 1, 1080, 1920);
        engine.onVisibilityChanged(true);
        SkyRenderer renderer = engine.renderer;
        // the GL thread's part: GLES20 calls do nothing here
        renderer.onSurfaceCreated(null, null);
        // Uses the same size as the engine's surface.
        renderer.onSurfaceChanged(null, 1080, 1920);
        // Reads the renderer's public state once setup is done, together with the frame rate held
        // by the service.
        System.out.println("Scene: " + renderer.backName + " (background " + renderer.backIndex + ", "
                + service.currentFps + " fps, " + renderer.particleCount + " petals, speed factor " + renderer.speedFactor + ")");
        System.out.println("Sun: position " + vector(renderer.sunPos) + ", colour " + vector(renderer.sunColor));
        System.out.println("Dust colour: " + vector(renderer.dustColor));
        System.out.println("Background image: " + service.getResources().getResourceEntryName(renderer.background.resourceId)
                + " (texture id " + renderer.background.texture.getId() + ")");
        for (Scene b : renderer.billboards) {
            System.out.println("Billboard at " + vector(b.position) + ", size " + b.size + ", textures " + b.colorTextureFile
                    + " (id " + b.colorTexture.getId() + ") / " + b.maskTextureFile + " (id " + b.maskTexture.getId() + ")");
        }
        for (ParticleEmitter p : renderer.particleSystems) {
            System.out.println("Particle system: colour " + vector(p.origin) + ", textures " + p.primaryModelPath
                    + " (id " + p.primaryModel.getId() + ") / " + p.secondaryModelPath + " (id "
                    + p.secondaryModel.getId() + "), rotated " + p.rotated + ", blink " + p.enabled);
        }
        printPetals(renderer, "start");
        // Five seconds' worth of frames. At 30 fps that is 150 draws, and after each one the main
        // looper advances 1000 / 30 = 33 ms (integer division), so posted timers keep pace with
        // the frames.
        int frames = 5 * service.currentFps;
        for (int i = 0; i < frames; i++) {
            renderer.onDrawFrame(null);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000 / service.currentFps));
        }
        printPetals(renderer, "after " + frames + " frames");
        // Then the host's shutdown order: hidden, surface destroyed, engine destroyed.
        engine.onVisibilityChanged(false);
        engine.onSurfaceDestroyed(engine.getSurfaceHolder());
        engine.onDestroy();
        System.out.println("Engine ended");
    }

    static void printPetals(SkyRenderer renderer, String when) {
        // The first particle system must exist and hold at least three particles, or this throws.
        Light[] petals = renderer.particleSystems.get(0).particles;
        StringBuilder s = new StringBuilder("Petals " + when + ":");
        for (int i = 0; i < 3; i++) {
            s.append(String.format(" (%.2f, %.2f, %.2f)", petals[i].offsetX, petals[i].offsetY, petals[i].offsetZ));
        }
        System.out.println(s);
    }

    static String vector(app.gl.model.Vector4 v) {
        // A null vector prints as none; otherwise each component is shown with two decimals.
        return v == null ? "none" : String.format("(%.2f, %.2f, %.2f, %.2f)", v.x, v.y, v.z, v.w);
    }

    static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // Each pass advances the main looper's clock 10 ms and sleeps 10 ms of wall time, so
        // background threads can post their results. The loop runs at least once, even for 0.
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
    }

    static void screenshot(View view, String name) throws Exception {
        // The view must already be laid out, since a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target directory must already
        // exist there.
        File file = new File("target/" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
