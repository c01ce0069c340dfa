/*
 * Builds the app's start screen. onCreate sets up the toolbar, a banner ad sized to the screen
 * width, an interstitial ad and three buttons whose listener objects were built during
 * construction. It also sends a Volley GET for a list of promoted apps, and the response and error
 * go to listener classes that hold this activity. isWallpaperActive checks whether this package's
 * live wallpaper is the current one and shows or hides the setup button to match. After a started
 * activity returns, the interstitial is shown if that wallpaper is now active and the ad is
 * loaded. The static methods at the end let those listener classes reach instance members.
 */
package com.PelbeTia.flowers3d;

import android.support.v7.app.AppCompatActivity;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.gl.model.AppListErrorListener;
import app.gl.model.AppListResponseListener;
import app.gl.model.AppPromoClickListener;
import app.gl.model.AppPromoLinkListener;
import app.gl.model.InterstitialAdListener;
import app.gl.model.LiveWallpaperClickListener;
import app.gl.model.SmartBannerAdListener;
import app.gl.model.StartClickListener;
import app.gl.model.WallpaperPickerClickListener;
import app.promo.AdIdFetchTask;
import app.promo.AppUtils;
import app.promo.UrlConfig;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Locale;

public class StartActivity extends AppCompatActivity {
    public AdView adView;
    public InterstitialAd interstitialAd;
    public FirebaseAnalytics analytics;
    public Button setupButton;
    public FrameLayout appListContainer;
    public ArrayList<UrlConfig> apps;
    /**
     * Listeners read these request codes through the static getters. onActivityResult does not
     * check the code, so any result leads to the wallpaper check.
     */
    public int settingsRequestCode = 2;
    public int wallpaperRequestCode = 1;

    /**
     * These listeners are created with this activity during construction, before onCreate has set
     * any view.
     */
    public View.OnClickListener settingsClickListener = new WallpaperPickerClickListener(
            this);
    public View.OnClickListener appsClickListener = new StartClickListener(this);
    public View.OnClickListener setupClickListener = new LiveWallpaperClickListener(
            this);

    @Override
    public void onCreate(Bundle savedInstanceState) {

        try {
            // Loads and initialises the AsyncTask class on this thread before AdIdFetchTask runs.
            // Any failure is ignored.
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore) {
            // ignored
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_startpage_layout);
        // The fetch task starts only while AppUtils.trackingKey is still null.
        if (AppUtils.trackingKey == null) {
            new AdIdFetchTask(StartActivity.this).execute();
        }
        // Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar_layout);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView titleView = findViewById(R.id.actionbar_textview);
        titleView.setText(R.string.wallpapers);
        // Admob
        try {
            // If initialising with the activity throws, the call is repeated with the application
            // context.
            MobileAds.initialize(this, getResources().getString(R.string.admob_appid), null);
        } catch (Exception e) {
            MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.admob_appid), null);
        }
        // Firebase Analytics instance
        analytics = FirebaseAnalytics.getInstance(this);
        // Prepare AdMob adsize
        FrameLayout bannerLayout = findViewById(R.id.adFrameView);
        adView = new AdView(this);
        AdSize adSize;
        Display display = getWindowManager().getDefaultDisplay();
        Point outPoint = new Point();
        display.getSize(outPoint);
        // The width in dp is the screen width in pixels divided by density. For example, 1080 px
        // at density 3.0 gives 360 dp and a height of 50, and 800 dp gives 90.
        int mAdViewWidth = (int) (outPoint.x / getResources().getDisplayMetrics().density);
        int mAdViewHeight;
        if (mAdViewWidth >= 728) {
            mAdViewHeight = 90;
        } else if (mAdViewWidth >= 468) {
            mAdViewHeight = 60;
        } else {
            mAdViewHeight = 50;
        }
        adSize = new AdSize(mAdViewWidth, mAdViewHeight);
        adView.setAdSize(adSize);
        // Ad unit id from resources
        adView.setAdUnitId(getResources().getString(R.string.admob_publisher_id_start));

        // Clears any existing children so the new AdView is the only child.
        if (bannerLayout.getParent() != null) {
            bannerLayout.removeAllViews();
        }
        bannerLayout.addView(adView);
        // Make ad request on main view
        adView.loadAd(new AdRequest.Builder().build());
        adView.setAdListener(new SmartBannerAdListener(this));
        // Start prepare interstitial add
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(AppUtils.getAdUnitId());
        interstitialAd.setAdListener(new InterstitialAdListener(this));

        // Show Custom buttons
        setupButton = findViewById(R.id.Setup_wallpaper);
        // isWallpaperActive sets setupButton's visibility itself, so setupButton must be assigned
        // before this call.
        if (isWallpaperActive()) {
            setupButton.setVisibility(View.GONE);
        } else {
            setupButton.setVisibility(View.VISIBLE);
        }
        Button settingsButton = findViewById(R.id.settings);
        Button appsButton = findViewById(R.id.AppsByPelbeTia);


        settingsButton.setOnClickListener(settingsClickListener);

        setupButton.setOnClickListener(setupClickListener);

        appsButton.setOnClickListener(appsClickListener);
        // Load the app list
        appListContainer = findViewById(R.id.frame_layout_sdapp);
        apps = new ArrayList<>();
        // The base address comes from the system property applist.server when it is set. Otherwise
        // a default is used whose scheme is http on API 22 and below and https above. The device
        // language code, such as "en", is appended as lang.
        String url = System.getProperty("applist.server", (Build.VERSION.SDK_INT <= 22 ? "http" : "https") + "://wallpaper-apps.example") + "/apps/applist"
                + "?lang=" + Locale.getDefault().getLanguage();
        // A null body makes this a plain GET, and the parsed JSON goes to AppListResponseListener.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url,
                (org.json.JSONObject) null, new AppListResponseListener(this), new AppListErrorListener(this));
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        // 50 s timeout, one retry
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0F));
        requestQueue.add(jsonObjectRequest);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {

        try {
            // Exceptions raised while starting the activity, such as no app handling the intent,
            // are printed and swallowed, so the caller carries on.
            super.startActivityForResult(intent, requestCode);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Inflates a card without attaching it, fills in the name and description, and loads the icon
     * and banner through Picasso with fit and centerInside. It logs a show event with the package
     * name and wires two promo listeners.
     */
    public final void addAppCard(final UrlConfig app) {
        View layout = LayoutInflater.from(this).inflate(
                R.layout.item_card, appListContainer, false);

        TextView creatorNameTextView = layout.findViewById(R.id.text_view_creator);
        TextView descriptionTextView = layout.findViewById(R.id.text_view_description);
        ImageView coverImageView = layout.findViewById(R.id.image_view_icon);
        ImageView imageView = layout.findViewById(R.id.image_view);
        CardView cardView = layout.findViewById(R.id.sd_button);
        TextView appStore = layout.findViewById(R.id.native_ad_call_to_action);

        creatorNameTextView.setText(app.appName);
        descriptionTextView.setText(app.description);
        Picasso.with(this).load(app.iconUrl)
                .fit().centerInside().into(coverImageView, null);
        Picasso.with(this).load(app.bannerUrl)
                .fit().centerInside().into(imageView, null);
        logEvent("SDAppShow", app.packageName);
        appStore.setOnClickListener(new AppPromoClickListener(this, app));
        cardView.setOnClickListener(new AppPromoLinkListener(this, app));
        // The container's children are removed before each add, so only the most recent card stays
        // visible. Calling this once per app leaves only the last one.
        if (appListContainer.getParent() != null) {
            appListContainer.removeAllViews();
        }
        appListContainer.addView(layout);
    }

    /**
     * Returns true only when the current wallpaper is a live wallpaper from this package. A static
     * wallpaper gives null info, which returns false and leaves the button's visibility unchanged.
     * A wallpaper from another package shows the button and, unless its package name is "false",
     * sends an install ping and logs it.
     */
    public final boolean isWallpaperActive() {
        WallpaperInfo info = WallpaperManager.getInstance(StartActivity.this).getWallpaperInfo();
        if (info != null) {
            if (info.getPackageName().equals(getPackageName())) {
                setupButton.setVisibility(View.GONE);
                return true;
            } else {
                setupButton.setVisibility(View.VISIBLE);
                String wallpaperPkg = info.getPackageName();
                if (!wallpaperPkg.equals("false")) {
                    AppUtils.startInstallPing(StartActivity.this, wallpaperPkg);
                    logEvent("SendWallpaperToServer", wallpaperPkg);
                }
            }
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The interstitial is shown only if it has finished loading, and the result code is
        // ignored.
        if (isWallpaperActive()) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        }
    }

    /**
     * Logs a "custom_event" with one entry whose key is select and whose value is id. For example,
     * logEvent("ShareApp", "true") logs {ShareApp: "true"}.
     */
    public final void logEvent(String select, String id) {
        // Log a custom analytics event
        Bundle bundle = new Bundle();
        bundle.putString(select, id);
        analytics.logEvent("custom_event", bundle);
    }

    /**
     * Returns true when the package manager finds the package. A NameNotFoundException returns
     * false, and any other exception is printed and also returns false.
     */
    public final boolean isPackageInstalled(String packagename, Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            try {
                pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public final void openDeveloperPage() {
        AppUtils.openDeveloperPage(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_start, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        // Called before the activity is destroyed
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The superclass result is ignored. The share and rate items return true even when their
        // action throws.
        super.onOptionsItemSelected(item);
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;

            case R.id.share_menu_item:
                try {
                    AppUtils.shareApp(this);
                    logEvent("ShareApp", "true");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            case R.id.rate_menu_item:
                try {
                    AppUtils.openRatePage(this);
                    logEvent("RateApp", "true");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onPause() {
        // The banner is paused before the superclass onPause runs.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // The banner is resumed before the superclass onResume runs.
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Static accessors for the listeners built in onCreate, as in WallpaperSettings.
     */
    public static void logEvent(StartActivity activity, String select, String id) {
        // Each static helper passes straight to the instance member, so activity must be non-null.
        activity.logEvent(select, id);
    }

    public static boolean isPackageInstalled(StartActivity activity, String packagename, Context context) {
        return activity.isPackageInstalled(packagename, context);
    }

    public static ArrayList<UrlConfig> getAppList(StartActivity activity) {
        return activity.apps;
    }

    public static void addAppCard(StartActivity activity, UrlConfig app) {
        activity.addAppCard(app);
    }

    public static void callOpenDeveloperPage(StartActivity activity) {
        activity.openDeveloperPage();
    }

    public static int getSettingsRequestCode(StartActivity activity) {
        return activity.settingsRequestCode;
    }

    public static int getWallpaperRequestCode(StartActivity activity) {
        return activity.wallpaperRequestCode;
    }

    public static InterstitialAd getInterstitialAd(StartActivity activity) {
        return activity.interstitialAd;
    }


}
