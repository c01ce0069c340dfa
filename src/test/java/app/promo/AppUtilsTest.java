/*
 * Checks AppUtils under Robolectric: word capitalisation, the device name built from the shadowed
 * Build manufacturer and model, and whether a store link opens as a plain view intent or, when a
 * store package resolves it, in that package.
 */
package app.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    @Test
    public void capitalizeWordsUppercasesTheFirstLetterOfEachWord() {
        // A run of spaces stays as it is, and an empty or null input comes back unchanged.
        assertEquals("Hello Big  World", AppUtils.capitalizeWords("hello big  world"));
        // A word that starts with a digit gets its first letter upper-cased instead, giving 1St.
        assertEquals("1St Try", AppUtils.capitalizeWords("1st try"));
        assertEquals("", AppUtils.capitalizeWords(""));
        assertNull(AppUtils.capitalizeWords(null));
    }

    @Test
    public void deviceNameGivesTheManufacturerOnceAndCaseSensitively() {
        ShadowBuild.setManufacturer("acme");
        ShadowBuild.setModel("X1 pro");
        // The model does not begin with the manufacturer, so the capitalised manufacturer is put
        // in front and the model is kept as written.
        assertEquals("Acme X1 pro", AppUtils.getDeviceName());
        ShadowBuild.setModel("acme phone");
        // Here the model already begins with the manufacturer, so only the model is used,
        // capitalised word by word.
        assertEquals("Acme Phone", AppUtils.getDeviceName());
        ShadowBuild.setManufacturer("Acme");
        // The prefix check is case sensitive: once the manufacturer's case differs from the
        // model's start, both are printed.
        assertEquals("Acme acme phone", AppUtils.getDeviceName());
    }

    @Test
    public void openUrlUsesTheStoreAppOnlyWhenItResolvesTheUrl() {
        android.app.Activity app = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        String url = "https://play.google.com/store/apps/details?id=com.example.snowglobe";
        // Nothing is registered to resolve the URL yet, so a view intent carrying the URL is
        // started with no explicit component.
        AppUtils.openUrl(app, url);
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(url, web.getDataString());
        assertNull(web.getComponent());

        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.name = "com.android.vending.AssetBrowserActivity";
        store.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        store.activityInfo.applicationInfo.packageName = "com.android.vending";
        // Registering the store package as the resolver of the same view intent makes openUrl
        // target that package and add FLAG_ACTIVITY_NEW_TASK.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), store);
        AppUtils.openUrl(app, url);
        Intent inStore = shadowOf(app).getNextStartedActivity();
        assertEquals("com.android.vending", inStore.getComponent().getPackageName());
        assertTrue((inStore.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
