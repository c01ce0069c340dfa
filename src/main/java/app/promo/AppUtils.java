/*
 * Static helpers for store links, sharing, device naming and the shared tracking key.
 * openRatePage, openDeveloperPage and openUrl follow one pattern. Each queries activities for a
 * view intent, pins it to the com.android.vending package when that package can handle it, and
 * otherwise starts a plain view intent. The tracking key starts as a hash-based default built from
 * the app and device names. AdIdFetchTask and InstallPingTask replace it with the advertising ID.
 */
package app.promo;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.util.List;

public class AppUtils {

    /**
     * Built when the class loads: 0-, then the app name's hash, a tilde, then the device name's
     * hash. Since hashCode can be negative, a key like 0-123~-456 is possible.
     */
    public static String trackingKey = "0-" + getAppName().hashCode() + "~" + getDeviceName().hashCode();

    public static void openRatePage(Context context) {

        Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        PackageManager pm = context.getPackageManager();
        boolean marketFound = false;
        // The first matching activity from that package wins, and the break ensures only one
        // activity is started.
        final List<ResolveInfo> otherApps = pm.queryIntentActivities(rateIntent, 0);
        for (ResolveInfo otherApp : otherApps) {
            if (otherApp.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {
                ActivityInfo otherAppActivity = otherApp.activityInfo;
                ComponentName componentName = new ComponentName(
                        otherAppActivity.applicationInfo.packageName,
                        otherAppActivity.name
                );
                rateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                rateIntent.setComponent(componentName);
                context.startActivity(rateIntent);
                marketFound = true;
                break;
            }
        }
        // Without a match, the https store page is opened by whatever resolves the plain view
        // intent.
        if (!marketFound) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
    }

    public static void shareApp(Context context) {
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.setType("text/plain");
        // The referrer value is percent-encoded, %3D for = and %26 for &, so it travels as a
        // single query parameter.
        share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + context.getPackageName() + "&referrer=utm_source%3Dshare_" + getAppName() + "%26utm_campaign%3Dshare");
        context.startActivity(Intent.createChooser(share, "Share"));
    }

    public static void openDeveloperPage(Context context) {
        Intent devIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://developer?id=ExampleDeveloper"));
        PackageManager pm = context.getPackageManager();
        boolean marketFound = false;
        final List<ResolveInfo> otherApps = pm.queryIntentActivities(devIntent, 0);
        for (ResolveInfo otherApp : otherApps) {
            if (otherApp.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {
                ActivityInfo otherAppActivity = otherApp.activityInfo;
                ComponentName componentName = new ComponentName(
                        otherAppActivity.applicationInfo.packageName,
                        otherAppActivity.name
                );
                devIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                devIntent.setComponent(componentName);
                context.startActivity(devIntent);
                marketFound = true;
                break;
            }
        }
        if (!marketFound) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper")));
        }

    }

    public static void openUrl(Context context,String url) {

        Intent urlPage = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        PackageManager pm = context.getPackageManager();
        boolean marketFound = false;
        final List<ResolveInfo> otherApps = pm.queryIntentActivities(urlPage, 0);
        for (ResolveInfo otherApp : otherApps) {
            if (otherApp.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {
                ActivityInfo otherAppActivity = otherApp.activityInfo;
                ComponentName componentName = new ComponentName(
                        otherAppActivity.applicationInfo.packageName,
                        otherAppActivity.name
                );
                urlPage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                urlPage.setComponent(componentName);
                context.startActivity(urlPage);
                marketFound = true;
                break;
            }
        }
        // Without a match, the same URL is opened through normal view intent resolution.
        if (!marketFound) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    public static void noOp(){

    }

    public static String getTrackingKey() {

        return trackingKey;
    }
    public static String setTrackingKey(final String s) {
        trackingKey = s;
        return trackingKey;
    }

    public static String getAppName() {
        return "Quasar 3D live wallpaper";
    }

    public static String getAdUnitId() {
        return "ca-app-pub-0000000000000000/0000000000";
    }

    /**
     * Uppercases the first letter at the start and after any whitespace, and leaves every other
     * character as is. For example, 3d model becomes 3D Model, because the digit neither
     * capitalizes nor clears the flag. Null or empty input is returned unchanged.
     */
    public static String capitalizeWords(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }

        char[] chars = s.toCharArray();
        String r = "";

        boolean capitalize = true;
        for (char aChar : chars) {
            if (capitalize && Character.isLetter(aChar)) {
                r += Character.toUpperCase(aChar);
                capitalize = false;
                continue;
            } else if (Character.isWhitespace(aChar)) {
                capitalize = true;
            }
            r += aChar;
        }

        return r;
    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The check is case-sensitive. With manufacturer vendor, model vendor v1 yields Vendor V1.
        // Model z2 yields Vendor z2, since the model is not capitalized on that path.
        if (model.startsWith(manufacturer)) {
            return AppUtils.capitalizeWords(model);
        } else {
            return AppUtils.capitalizeWords(manufacturer) + " " + model;
        }
    }

    public static void startInstallPing(final Context context, String appId) {
        // An AsyncTask instance runs only once, so each call builds a new task; execute must be
        // called on the main thread.
        InstallPingTask pingTask = new InstallPingTask(context, appId);


        pingTask.execute();
    }

}
