/*
 * Robolectric tests drive StartActivity through its buttons, toolbar menu, ad listeners and result
 * callback, and check the intents it starts, the lines it logs under the FirebaseAnalytics tag and
 * the requests a local server prints. The server runs as a separate Java process for the whole
 * class. Its first output line supplies the URL that every test writes into the applist.server and
 * stats.server system properties. A daemon thread collects its later lines into serverLines. Each
 * test builds a resumed activity with start(), uses waitFor to poll until background loads or
 * requests finish, and reads the logged events with events().
 */
package com.PelbeTia.flowers3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import app.promo.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    static Process server;
    static String serverUrl;
    /**
     * Written by the background reader thread and read by test methods, hence the synchronized
     * wrapper; it holds every line the server printed after the first.
     */
    static final List<String> serverLines = Collections.synchronizedList(new ArrayList<>());

    @BeforeClass
    public static void startStandInServer() throws Exception {
        // Uses the running JVM's own launcher to run a single Java source file directly. Merging
        // stderr into stdout means one reader sees all output, and the process cannot stall on an
        // unread error stream.
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/server/AppServer.java", "0")
                .redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
        // Blocks until the server prints its first line. If the process exits first, readLine
        // returns null and the next line throws; a line without "http" makes substring throw
        // because indexOf returns -1.
        String first = out.readLine();
        serverUrl = first.substring(first.indexOf("http"));
        // Keeps draining the server's output after the URL line, so later request lines land in
        // serverLines; the loop ends when the stream closes once the process is destroyed.
        Thread reader = new Thread(() -> {
            try {
                for (String line; (line = out.readLine()) != null; ) serverLines.add(line);
            } catch (Exception ignored) {
            }
        });
        // As a daemon thread, the reader cannot keep the test JVM alive after the tests end.
        reader.setDaemon(true);
        reader.start();
    }

    @AfterClass
    public static void stopStandInServer() {
        server.destroy();
    }

    @Before
    public void pointAtStandIn() {
        // Runs before every test, so a test that overrides applist.server, such as
        // failedAppListFetchLogsLoadFalse, does not affect the next one.
        System.setProperty("applist.server", serverUrl);
        System.setProperty("stats.server", serverUrl);
        // Granted so that activate() may call setWallpaperComponent on the application's
        // WallpaperManager.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SET_WALLPAPER_COMPONENT);
    }

    /** Picasso's one instance outlives a test, but Robolectric empties its loopers between tests and can drop a
     *  load's "done" message, leaving that load in flight for ever; each test gets a new instance instead. */
    @Before
    public void freshImageLoader() {
        // The reflective field name must match Picasso's static field; setting it to null makes
        // the next use build a new instance.
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", null);
    }

    static StartActivity start() {
        // setup() takes the activity through create, start, post-create and resume, and makes it
        // visible before returning it.
        return Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    /**
     * Polls for up to 15 seconds. Each pass advances the main looper by 10 ms of fake time and
     * sleeps 10 ms of real time, so both posted callbacks and real background threads make
     * progress. The final assertion checks once more, so a condition that turns true at the
     * deadline still passes.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    static List<String> events() {
        List<String> events = new ArrayList<>();
        // Only messages logged under the FirebaseAnalytics tag count; WallpaperSettingsTest reuses
        // this helper.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) events.add(item.msg);
        return events;
    }

    static void activate(ComponentName wallpaper) throws Exception {
        // Makes the given component the current wallpaper on the application's WallpaperManager,
        // which is how tests switch which wallpaper counts as active.
        WallpaperManager.getInstance(RuntimeEnvironment.getApplication()).setWallpaperComponent(wallpaper);
    }

    /**
     * The component of this app's own wallpaper service, which Set wallpaper is expected to
     * preview.
     */
    static final ComponentName THIS_WALLPAPER = new ComponentName("com.PelbeTia.flowers3d",
            "com.PelbeTia.flowers3d.PelbeTiaWallpaperService");

    @Test
    public void screenShowsSetWallpaperOnlyWhileThisWallpaperIsNotActive() throws Exception {
        StartActivity activity = start();
        assertEquals("Wallpapers", ((TextView) activity.findViewById(R.id.actionbar_textview)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.Setup_wallpaper).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.settings).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.AppsByPelbeTia).getVisibility());
        assertTrue(((android.view.ViewGroup) activity.findViewById(R.id.adFrameView)).getChildAt(0) instanceof AdView);
        // Drains posted main-looper work before the toolbar menu is read.
        shadowOf(Looper.getMainLooper()).idle();
        android.view.Menu menu = ((android.support.v7.widget.Toolbar) activity.findViewById(R.id.toolbar_layout)).getMenu();
        assertNotNull(menu.findItem(R.id.share_menu_item));
        assertNotNull(menu.findItem(R.id.rate_menu_item));
        // The interstitial is not loaded until Set wallpaper is clicked; see the next test.
        assertFalse(activity.interstitialAd.isLoaded());

        activate(THIS_WALLPAPER);
        // Only an activity created after activation is checked; the one already on screen is not
        // re-queried.
        assertEquals(View.GONE, start().findViewById(R.id.Setup_wallpaper).getVisibility());
    }

    @Test
    public void setWallpaperOpensThisServicePreviewAndLoadsTheInterstitial() throws Exception {
        StartActivity activity = start();
        activity.findViewById(R.id.Setup_wallpaper).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, started.intent.getAction());
        assertEquals(THIS_WALLPAPER, started.intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        // Request code 1 is also the code the interstitial test passes to onActivityResult.
        assertEquals(1, started.requestCode);
        // The interstitial load runs asynchronously, so the test polls rather than asserting
        // straight away.
        waitFor(() -> activity.interstitialAd.isLoaded());
        assertTrue(events().contains("custom_event interstitialAD_LOAD=true"));
    }

    @Test
    public void settingsOpensWallpaperSettingsForResult() {
        StartActivity activity = start();
        activity.findViewById(R.id.settings).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(WallpaperSettings.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(2, started.requestCode);
    }

    @Test
    public void appsByTheDeveloperOpensTheDeveloperPage() {
        StartActivity activity = start();
        activity.findViewById(R.id.AppsByPelbeTia).performClick();
        assertEquals("https://play.google.com/store/apps/developer?id=ExampleDeveloper",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void appListShowsAnAppNotInstalledAndItsClicksOpenTheStorePage() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.autumnleaves";
        // An installed package must be left out of the list, so exactly one row, Snow Globe, is
        // expected from the server's list.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        StartActivity activity = start();
        waitFor(() -> activity.appListContainer.getChildCount() == 1);
        assertEquals("Snow Globe", ((TextView) activity.findViewById(R.id.text_view_creator)).getText().toString());
        assertEquals(1, activity.apps.size());
        // Image loading by Picasso finishes later than the row is added, so it is awaited
        // separately before the clicks.
        waitFor(() -> Launch.imagesLoaded(activity.appListContainer));

        // The referrer is URL-encoded: %3D is "=" and %26 is "&", so it decodes to utm_source=<app
        // name>&utm_campaign=<app name>.
        String store = "https://play.google.com/store/apps/details?id=com.example.snowglobe&referrer=utm_source%3D"
                + AppUtils.getAppName() + "%26utm_campaign%3D" + AppUtils.getAppName();
        activity.findViewById(R.id.sd_button).performClick();
        assertEquals(store, shadowOf(activity).getNextStartedActivity().getDataString());
        // The native ad's call-to-action must open the same store page as the row's button.
        activity.findViewById(R.id.native_ad_call_to_action).performClick();
        assertEquals(store, shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(events().containsAll(List.of("custom_event SDAppShow=com.example.snowglobe",
                "custom_event SDApps_Load=true", "custom_event SDAppShowClick=com.example.snowglobe")));
    }

    @Test
    public void failedAppListFetchLogsLoadFalse() throws Exception {
        // Nothing listens on loopback port 1, so the app list fetch fails and the failure event
        // should be logged.
        System.setProperty("applist.server", "http://127.0.0.1:1");
        StartActivity activity = start();
        waitFor(() -> events().contains("custom_event SDApps_Load=false"));
        assertEquals(0, activity.appListContainer.getChildCount());
    }

    @Test
    public void menuSharesAndRatesTheApp() {
        StartActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.share_menu_item);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String link = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(link.startsWith("https://play.google.com/store/apps/details?id=com.PelbeTia.flowers3d&referrer="));
        // Uri.getQueryParameter decodes the value, so the referrer is compared in plain form.
        String referrer = android.net.Uri.parse(link).getQueryParameter("referrer");
        assertEquals("utm_source=share_" + AppUtils.getAppName() + "&utm_campaign=share", referrer);

        shadowOf(activity).clickMenuItem(R.id.rate_menu_item);
        assertEquals("https://play.google.com/store/apps/details?id=com.PelbeTia.flowers3d",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(events().containsAll(List.of("custom_event ShareApp=true", "custom_event RateApp=true")));
    }

    @Test
    public void interstitialShowsAfterThePreviewOnlyWhenThisWallpaperIsActiveAndTheAdLoaded() throws Exception {
        // Two activities share one active-wallpaper state; only the second clicks Set wallpaper,
        // so only its interstitial loads.
        StartActivity notLoaded = start();
        StartActivity loaded = start();
        loaded.findViewById(R.id.Setup_wallpaper).performClick();
        waitFor(() -> loaded.interstitialAd.isLoaded());

        // Result code -1 is Activity.RESULT_OK. Before activation, even a loaded ad must not be
        // shown.
        loaded.onActivityResult(1, -1, null);
        assertEquals(0, loaded.interstitialAd.showCount);

        activate(THIS_WALLPAPER);
        // After activation, the activity whose ad never loaded still shows nothing, while the
        // loaded one shows exactly once.
        notLoaded.onActivityResult(1, -1, null);
        assertEquals(0, notLoaded.interstitialAd.showCount);
        loaded.onActivityResult(1, -1, null);
        assertEquals(1, loaded.interstitialAd.showCount);
    }

    @Test
    public void anotherActiveWallpaperIsPingedToTheStatsServerWithTheAdvertisingId() throws Exception {
        ComponentName other = new ComponentName("com.example.otherwallpaper", "com.example.otherwallpaper.Service");
        // Builds a ResolveInfo for the other component, with wallpaper metadata, so the package
        // manager can resolve it as a live wallpaper service once it is made active.
        ResolveInfo resolve = new ResolveInfo();
        resolve.serviceInfo = new ServiceInfo();
        resolve.serviceInfo.packageName = other.getPackageName();
        resolve.serviceInfo.name = other.getClassName();
        resolve.serviceInfo.applicationInfo = new ApplicationInfo(RuntimeEnvironment.getApplication().getApplicationInfo());
        resolve.serviceInfo.applicationInfo.packageName = other.getPackageName();
        resolve.serviceInfo.metaData = new Bundle();
        resolve.serviceInfo.metaData.putInt(WallpaperService.SERVICE_META_DATA, R.xml.wallpaper);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent().setComponent(other), resolve);
        activate(other);

        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        // The only sign that the ping has finished is a line the app prints to stdout, so
        // System.out is captured. The finally block restores it even if waitFor times out.
        System.setOut(new PrintStream(printed, true));
        try {
            start();
            waitFor(() -> printed.toString().contains("Install of com.example.otherwallpaper"));
        } finally {
            System.setOut(stdout);
        }
        String id = AdvertisingIdClient.getAdvertisingIdInfo(RuntimeEnvironment.getApplication()).getId();
        // Picks the first server line for the other wallpaper's package; get() throws if the
        // server never logged one.
        String ping = serverLines.stream().filter(l -> l.contains("appid=com.example.otherwallpaper")).findFirst().get();
        // The code parameter is Java's String.hashCode of this app's package name, computed here
        // rather than written as a literal.
        assertTrue(ping, ping.contains("code=" + "com.PelbeTia.flowers3d".hashCode()));
        assertTrue(ping, ping.contains("aid=" + id));
        // The device name is expected as the last parameter, hence endsWith.
        assertTrue(ping, ping.endsWith("did=" + AppUtils.getDeviceName()));
        assertEquals(id, AppUtils.getTrackingKey());
        assertTrue(events().contains("custom_event SendWallpaperToServer=com.example.otherwallpaper"));
    }

    @Test
    public void advertisingIdBecomesTheTrackingKeyWhenNoneIsStored() throws Exception {
        // Clearing the stored key makes the advertising ID the only source for a new one.
        AppUtils.setTrackingKey(null);
        start();
        String id = AdvertisingIdClient.getAdvertisingIdInfo(RuntimeEnvironment.getApplication()).getId();
        waitFor(() -> id.equals(AppUtils.getTrackingKey()));
    }

    @Test
    public void adEventsAreLogged() throws Exception {
        StartActivity activity = start();
        waitFor(() -> events().contains("custom_event SMART_BANNER_LOAD=true"));
        AdView banner = activity.adView;
        banner.adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
        // An invalid-request failure must not log the banner load failure, whereas the no-fill
        // failure just below must.
        assertFalse(events().contains("custom_event SMART_BANNER_LOAD=false"));
        banner.adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        banner.adListener.onAdLeftApplication();
        activity.interstitialAd.adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
        activity.interstitialAd.adListener.onAdLeftApplication();
        assertTrue(events().containsAll(List.of("custom_event SMART_BANNER_LOAD=false", "custom_event SMART_BANNER=click",
                "custom_event interstitialAD_LOAD=false", "custom_event interstitialAD=click")));
    }
}
