/*
 * Robolectric tests open WallpaperSettings and tap its preferences by position in the preference
 * screen's root adapter. They pick entries in the list dialogs those taps open, then check the
 * values stored in the "flowers3d" shared preferences file. They also check what a running
 * wallpaper engine picks up, the analytics events read through StartActivityTest.events, and the
 * intents started. Other tests count resumes for the rate dialog and press Up.
 */
package com.PelbeTia.flowers3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.preference.TwoStatePreference;
import android.view.MenuItem;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WallpaperSettingsTest {

    static WallpaperSettings open() {
        // Draining the main looper after setup runs work the screen posted while starting, such as
        // a rate dialog, before the test inspects it.
        WallpaperSettings settings = Robolectric.buildActivity(WallpaperSettings.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return settings;
    }

    static SharedPreferences prefs() {
        // The same file name the wallpaper service reads, so values written by the screen are
        // visible to the engine.
        return RuntimeEnvironment.getApplication().getSharedPreferences("flowers3d", Context.MODE_PRIVATE);
    }

    /** Clicks the preference in the list, as a tap does. */
    static void click(WallpaperSettings settings, Preference preference) {
        PreferenceScreen screen = settings.preferenceScreen;
        // Finds the preference's row by identity in the root adapter and passes that position to
        // onItemClick, as a tap would. If the preference is not listed, nothing is clicked.
        for (int i = 0; i < screen.getRootAdapter().getCount(); i++) {
            if (screen.getRootAdapter().getItem(i) == preference) {
                screen.onItemClick(settings.getListView(), null, i, i);
            }
        }
    }

    /** Picks an entry in the list dialog that a list preference opened. */
    static void choose(int index) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        android.widget.ListView list = dialog.getListView();
        // Takes the row view from the dialog's own adapter so the click reaches the same listener
        // a tap on that entry would.
        list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
        dialog.dismiss(); // the platform posts this to the dialog's next frame
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void screenListsTenPreferencesWithTheirDefaultsInTheFlowers3dFile() {
        WallpaperSettings settings = open();
        assertEquals("Settings", ((TextView) settings.findViewById(R.id.actionbar_textview)).getText().toString());
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < settings.preferenceScreen.getPreferenceCount(); i++) {
            Preference p = settings.preferenceScreen.getPreference(i);
            if (!(p instanceof PreferenceCategory)) titles.add(p.getTitle().toString());
        }
        assertEquals(List.of("Background", "Petals count", "Petals speed", "Gyroscope", "Double tap", "FPS",
                "Energy save", "Version", "Rate the app", "Facebook"), titles);
        assertEquals("0", settings.backgroundPreference.getValue());
        assertEquals("5", settings.particlesCountPreference.getValue());
        assertEquals("200", settings.particlesSpeedPreference.getValue());
        assertEquals("30", settings.fpsPreference.getValue());
        assertTrue(settings.doubleTapPreference.isChecked());
        assertFalse(((TwoStatePreference) settings.preferenceScreen.findPreference("energySafe")).isChecked());
        // The speed default is already in the file right after opening, not only in the preference
        // object.
        assertEquals("200", prefs().getString("particlespeed_key", null));
        // Every adapter row must be shown by the activity's list view.
        assertEquals(settings.preferenceScreen.getRootAdapter().getCount(), settings.getListView().getCount());
    }

    @Test
    public void choosingAListValueStoresItAndTheRunningWallpaperPicksItUp() {
        // The engine is created before the screen opens, so the new value reaches it while it is
        // running rather than at start-up.
        PelbeTiaWallpaperService service = Robolectric.buildService(PelbeTiaWallpaperService.class).create().get();
        PelbeTiaWallpaperService.WallpaperEngine engine = (PelbeTiaWallpaperService.WallpaperEngine) service.onCreateEngine();
        engine.onCreate(engine.getSurfaceHolder());
        WallpaperSettings settings = open();

        click(settings, settings.particlesCountPreference);
        // Entry 3 of the petals-count dialog must store "10", and the engine's renderer must pick
        // up 10 straight away.
        choose(3);
        assertEquals("10", prefs().getString("petalscount_key", null));
        assertEquals(10, engine.renderer.particleCount);

        click(settings, settings.backgroundPreference);
        choose(2);
        // The background index stored by choose(2) shows up as backIndex 2 in the renderer.
        assertEquals(2, engine.renderer.backIndex);
    }

    @Test
    public void clickingCountSpeedAndFpsLogsTheCurrentValue() {
        WallpaperSettings settings = open();
        click(settings, settings.particlesCountPreference);
        click(settings, settings.particlesSpeedPreference);
        click(settings, settings.fpsPreference);
        assertTrue(StartActivityTest.events().containsAll(List.of("custom_event Petals_Count=Standard",
                "custom_event Petals_Speed=Standard", "custom_event setFPS=30")));
        settings.particlesCountPreference.setValue("8");
        settings.particlesSpeedPreference.setValue("400");
        click(settings, settings.particlesCountPreference);
        click(settings, settings.particlesSpeedPreference);
        assertTrue(StartActivityTest.events().containsAll(List.of("custom_event Petals_Count=High", "custom_event Petals_Speed=Fast")));
    }

    @Test
    public void rateOpensTheStorePageAndFacebookTheSocialPage() {
        WallpaperSettings settings = open();
        click(settings, settings.ratePreference);
        // The rate intent is started from the application context, while the social-page intent is
        // started from the activity, so each is read from a different shadow.
        assertEquals("https://play.google.com/store/apps/details?id=com.PelbeTia.flowers3d",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        click(settings, settings.facebookPreference);
        assertEquals(settings.getString(R.string.social), shadowOf(settings).getNextStartedActivity().getDataString());
        assertTrue(StartActivityTest.events().containsAll(List.of("custom_event rateApp=true", "custom_event facebook=subscribe")));
    }

    @Test
    public void rateDialogShowsFromTheFifthResumeUntilRated() {
        // setup() is the first resume, and the loop adds resumes 2 through 4. After four resumes
        // the "install" count is 4 and no dialog has appeared.
        ActivityController<WallpaperSettings> controller = Robolectric.buildActivity(WallpaperSettings.class).setup();
        for (int resume = 2; resume <= 4; resume++) {
            controller.pause().resume();
        }
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(4, prefs().getInt("install", 0));

        // The fifth resume shows the dialog; the positive button opens the store page and stores
        // showRate=false.
        controller.pause().resume();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://play.google.com/store/apps/details?id=com.PelbeTia.flowers3d",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        assertFalse(prefs().getBoolean("showRate", true));

        // Clears the recorded dialog, so the null check below only sees a dialog shown after this
        // point.
        ShadowDialog.reset();
        controller.pause().resume();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void laterResetsTheCount() {
        // Seeding the count at 4 makes the resume inside open() the fifth, so the dialog is
        // showing when the test reads it.
        prefs().edit().putInt("install", 4).commit();
        open();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A default of -1 tells a stored 0 apart from a missing key.
        assertEquals(0, prefs().getInt("install", -1));
        assertTrue(StartActivityTest.events().contains("custom_event RateAppDialog=later"));
    }

    @Test
    public void upFinishesTheScreen() {
        WallpaperSettings settings = open();
        // A menu item with android.R.id.home is the Up action; it must be handled and must finish
        // the screen.
        MenuItem up = new RoboMenuItem(android.R.id.home);
        assertTrue(settings.onOptionsItemSelected(up));
        assertTrue(settings.isFinishing());
    }
}
