/*
 * Builds the live wallpaper's settings screen in code, backed by the private preferences file
 * "flowers3d", and also hosts a banner ad, analytics logging and a prompt to rate the app.
 * onCreate points the preference manager at that file, creates list and checkbox preferences keyed
 * to stored values, attaches click listeners from app.gl.model, and adds everything to one flat
 * screen in a fixed order. The lifecycle methods keep the AdView in step with the activity, and
 * onResume counts resumes in the same file to decide when showRateDialog appears. openMarket and
 * logEvent are public helpers that use the analytics instance, so onCreate must have run before
 * either is called.
 */
package com.PelbeTia.flowers3d;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.List;

import app.gl.model.AppCompatPreferenceActivity;
import app.gl.model.RateDialogYesListener;
import app.gl.model.RateDialogLaterListener;
import app.gl.model.SettingChangeListener;
import app.gl.model.NoopPreferenceClickListener;
import app.gl.model.PetalsCountClickListener;
import app.gl.model.PetalsSpeedClickListener;
import app.gl.model.FpsClickListener;
import app.gl.model.PlaceholderPreferenceClickListener;
import app.gl.model.RateAppClickListener;
import app.gl.model.FacebookClickListener;
import app.gl.model.WallpaperBannerAdListener;
import app.promo.AppUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

public class WallpaperSettings extends AppCompatPreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener 
{
	/**
	 * Public so that code holding this activity can reach the preferences directly or through the
	 * static getters below; they stay null until onCreate builds them.
	 */
	public PreferenceScreen preferenceScreen;
	public ListPreference particlesCountPreference,particlesSpeedPreference;
	public ListPreference fpsPreference,backgroundPreference;
	public CheckBoxPreference doubleTapPreference,gyroPreference;
	public Preference versionPreference,facebookPreference,ratePreference;

	public AdView adView;
	public FirebaseAnalytics analytics;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{

        // Class.forName also initializes the class, so AsyncTask's static state is set up here on
        // the main thread before super.onCreate runs; any failure is swallowed and setup
        // continues.
        try {
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignored) {}

		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.settings_activity_layout);

        Toolbar toolbar = findViewById(R.id.toolbar_layout);
			setSupportActionBar(toolbar);

			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowTitleEnabled(false);
			
		//toolbar title
		TextView tv = findViewById(R.id.actionbar_textview);
		tv.setText(R.string.settings);

		//initialize firebase analytics
		analytics = FirebaseAnalytics.getInstance(this);
		
		// Read directly from the same "flowers3d" file the preference manager is switched to
		// below, so the checked states set from it reflect what the preferences themselves store.
		SharedPreferences prefs = getSharedPreferences("flowers3d",Context.MODE_PRIVATE);
				
		
		new SettingChangeListener(this);
		
		//change the shared preference name to flowers3d
		getPreferenceManager().setSharedPreferencesName("flowers3d");
		//access to change settings
		getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

		//set the preferenceScreen
		preferenceScreen = getPreferenceManager().createPreferenceScreen(this);

		// The screen is installed before any preference is added, and the manager's file name is
		// already "flowers3d", so every keyed preference added below reads and writes that file.
		setPreferenceScreen(preferenceScreen);

		PreferenceCategory contCategory = new PreferenceCategory(this);
		contCategory.setTitle(R.string.contlors);
		PreferenceCategory wallCategory = new PreferenceCategory(this);
		wallCategory.setTitle(R.string.wallpapers);
		PreferenceCategory addonsCategory = new PreferenceCategory(this);
		addonsCategory.setTitle(R.string.addons);
		PreferenceCategory aboutCategory = new PreferenceCategory(this);
		
		//make the backgroundPreference
		backgroundPreference = new ListPreference(this);
		backgroundPreference.setEnabled(true);
		backgroundPreference.setTitle(R.string.edit_background);
		// The chosen entry value from backgroundNum is stored as a string under this key; "0" is
		// used only while nothing has been saved.
		backgroundPreference.setKey("background_key");
		backgroundPreference.setSummary(R.string.Background_description);
		backgroundPreference.setEnabled(true);
		backgroundPreference.setEntries(R.array.BackgroundTitle);
		backgroundPreference.setEntryValues(R.array.backgroundNum);
		backgroundPreference.setDefaultValue("0");
		backgroundPreference.setDialogTitle(R.string.edit_background);
		backgroundPreference.setOnPreferenceClickListener(new NoopPreferenceClickListener(this));

		// create the particlesCountPreference
		particlesCountPreference = new ListPreference(this);
		particlesCountPreference.setKey("petalscount_key");
		particlesCountPreference.setTitle(R.string.ParticlesCount);
		particlesCountPreference.setSummary(R.string.Particles_Cout_description);
		particlesCountPreference.setEnabled(true);
		particlesCountPreference.setEntries(R.array.particleCountListTitle);
		particlesCountPreference.setEntryValues(R.array.SetParticleCount);
		// Entry values are stored as strings, so readers of "petalscount_key" get text such as "5"
		// rather than an int; the same holds for the speed and FPS lists.
		particlesCountPreference.setDefaultValue("5");
		particlesCountPreference.setDialogTitle(R.string.ParticlesCount);
		particlesCountPreference.setOnPreferenceClickListener(new PetalsCountClickListener(this));
		//create the Particles Speed preference
		particlesSpeedPreference = new ListPreference(this);
		particlesSpeedPreference.setKey("particlespeed_key");
		particlesSpeedPreference.setTitle(R.string.ParticlesSpeed);
		particlesSpeedPreference.setSummary(R.string.Particles_Speed_description);
		particlesSpeedPreference.setEnabled(true);
		particlesSpeedPreference.setEntries(R.array.particleSpeedListTitle);
		particlesSpeedPreference.setEntryValues(R.array.SetParticleSpeed);
		particlesSpeedPreference.setDefaultValue("200");
		particlesSpeedPreference.setDialogTitle(R.string.ParticlesSpeed);
		particlesSpeedPreference.setOnPreferenceClickListener(new PetalsSpeedClickListener(this));

		//create the Use Gyro preference
		gyroPreference = new CheckBoxPreference(this);
		gyroPreference.setKey("Use_Gyro");
		gyroPreference.setTitle(R.string.Gyro);
		gyroPreference.setSummary(R.string.Gyro_description);
		gyroPreference.setDefaultValue(true);
		// With no stored value the box shows unchecked, because the fallback passed here is false
		// even though the declared default is true.
		gyroPreference.setChecked(prefs.getBoolean("Use_Gyro", false));
		//energy safe mode
		CheckBoxPreference energySavePref = new CheckBoxPreference(WallpaperSettings.this);
		energySavePref.setKey("energySafe");
		energySavePref.setTitle(R.string.energy_safe);
		energySavePref.setSummary(R.string.energy_safe_desc);
		energySavePref.setDefaultValue(false);
		energySavePref.setChecked(prefs.getBoolean("energySafe", false));

		//create the FPS preference
		fpsPreference = new ListPreference(this);
		fpsPreference.setKey("fps_key");
		fpsPreference.setTitle(R.string.FPS);
		fpsPreference.setSummary(R.string.FPS_Description);
		fpsPreference.setEnabled(true);
		fpsPreference.setEntries(R.array.FPS_List_Title);
		fpsPreference.setEntryValues(R.array.FPS_List);
		fpsPreference.setDefaultValue("30");
		fpsPreference.setDialogTitle(R.string.FPS);	
		fpsPreference.setOnPreferenceClickListener(new FpsClickListener(this));

		//version preference
		versionPreference = new Preference(this);
		versionPreference.setEnabled(true);
		versionPreference.setTitle(R.string.version);
		// The version shown is a fixed string and is not read from the installed package.
		versionPreference.setSummary("2.0.0.2");
		versionPreference.setOnPreferenceClickListener(new PlaceholderPreferenceClickListener(this));

		//create the doubletap preference
		doubleTapPreference = new CheckBoxPreference(this);
		doubleTapPreference.setKey("doubleTap");
		doubleTapPreference.setTitle(R.string.doubleTap);
		doubleTapPreference.setSummary(R.string.doubleTap_description);
		doubleTapPreference.setDefaultValue(true);
		doubleTapPreference.setChecked(prefs.getBoolean("doubleTap", true));		
		
		
		//rate preference
		ratePreference = new Preference(WallpaperSettings.this);
		ratePreference.setEnabled(true);
		ratePreference.setTitle(R.string.rate);
		ratePreference.setOnPreferenceClickListener(new RateAppClickListener(this));
				
		//facebook preference
		facebookPreference = new Preference(WallpaperSettings.this);
		facebookPreference.setEnabled(true);
		facebookPreference.setTitle(R.string.facebook);
		facebookPreference.setOnPreferenceClickListener(new FacebookClickListener(this));

		

		
		//add background
		preferenceScreen.addPreference(backgroundPreference);
		//add particlesCount
		preferenceScreen.addPreference(particlesCountPreference);
		preferenceScreen.addPreference(particlesSpeedPreference);
		// Categories are added as plain entries after the items they follow, with no children, so
		// each appears as a header between groups; addPreference order is the on-screen order.
		preferenceScreen.addPreference(contCategory);
		//add gyroscope
		preferenceScreen.addPreference(gyroPreference);
		//add double tap
		preferenceScreen.addPreference(doubleTapPreference);
		//add the FPS
		preferenceScreen.addPreference(fpsPreference);
		preferenceScreen.addPreference(energySavePref);	
		preferenceScreen.addPreference(wallCategory);
		//add the version
		preferenceScreen.addPreference(versionPreference);
		preferenceScreen.addPreference(addonsCategory);
		//add rate preference
		preferenceScreen.addPreference(ratePreference);
		//add facebook preference
		preferenceScreen.addPreference(facebookPreference);		
		

		// Reports success to whatever started this activity for a result, regardless of what the
		// user changes.
		setResult(RESULT_OK); //sets the result value

		FrameLayout adFrameView = findViewById(R.id.adFrameView);
		adView = new AdView(this);
		//banner size from the screen width in dp
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		// Converts the screen width from pixels to dp; for example 1080 px at density 3.0 gives
		// 360 dp.
		int widthDp = (int) (size.x / getResources().getDisplayMetrics().density);
		// Picks a banner height from the width in dp: 360 dp gives 50, 500 dp gives 60, and 768 dp
		// gives 90, matching the standard banner widths 468 and 728.
		int heightDp = widthDp >= 728 ? 90 : widthDp >= 468 ? 60 : 50;
		adView.setAdSize(new AdSize(widthDp, heightDp));
		// The ad unit id comes from a string resource, so it can change without touching code.
		adView.setAdUnitId(getResources().getString(R.string.admob_publisher_id_settings));
		adFrameView.addView(adView);
		// The request is sent before the listener is attached, so the listener only sees callbacks
		// delivered after this point.
		adView.loadAd(new AdRequest.Builder().build());
		adView.setAdListener(new WallpaperBannerAdListener(this));

	}

	@Override
	public void onStart()
	{
		super.onStart();
		
	}

	@Override
	public void onStop()
	{
		super.onStop();
		
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
	{
		// Changes are ignored; the registration in onCreate and removal in onDestroy only keep
		// this activity attached as a listener.
		return;
	}

	@Override
	public void onDestroy()
	{
		//unregisters the listener early
		getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	/**
	 * Returns the field from the given instance; the result is null if that instance's onCreate
	 * has not run.
	 */
	public static ListPreference getParticlesCountPreference(
			WallpaperSettings wallpaperSettings)
	{
		return wallpaperSettings.particlesCountPreference;
	}

	public static ListPreference getParticlesSpeedPreference(
			WallpaperSettings wallpaperSettings)
	{
		return wallpaperSettings.particlesSpeedPreference;
	}

	public static ListPreference getFpsPreference(
			WallpaperSettings wallpaperSettings)
	{
		return wallpaperSettings.fpsPreference;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Returning false reports the click as unhandled; no preference built in onCreate
		// registers this activity as its click listener.
		return false;
	}

	public void openMarket(Context c, String button_name){
        // Builds a market: link for this app's own package, taken from the passed context rather
        // than from this activity.
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + c.getPackageName()));
        PackageManager manager = c.getPackageManager();
        List<ResolveInfo> infos = manager.queryIntentActivities(goToMarket, 0);
        boolean marketFound = false;
        // Only an activity from the Play Store package "com.android.vending" is used; if the query
        // returns nothing or only other stores, the loop ends with marketFound still false.
        for (ResolveInfo info : infos) {
            if(info.activityInfo.applicationInfo.packageName.equals("com.android.vending"))
            {
                ActivityInfo activity = info.activityInfo;
                ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);

                // NEW_TASK lets a non-activity context start it, and RESET_TASK_IF_NEEDED brings
                // the store up in a clean state if its task already exists.
                goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                goToMarket.setComponent(name);
                c.startActivity(goToMarket);
                marketFound = true;

                break;
            }
        }

        // Falls back to the web page for the same package id; in both paths the click is then
        // logged with button_name as the parameter key and "true" as its value.
        if(!marketFound){
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + c.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            c.startActivity(intent);
        }

        //log event
        logEvent(button_name, "true");
    }

    /*
     * @button_name - key of the logged parameter
     * @value - value of the logged parameter
     */
    public void logEvent(String button_name, String value){
        // Every call logs under the one event name "custom_event", with a single parameter whose
        // name is button_name; analytics must be non-null, which onCreate ensures.
        Bundle eventBundle = new Bundle();
        eventBundle.putString(button_name, value);
        analytics.logEvent("custom_event",eventBundle);
    }

    public final void showRateDialog(){
        // The positive and negative buttons hand off to listeners that receive this activity.
        final AlertDialog.Builder adb = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
        adb.setTitle(getResources().getString(R.string.rate_title_dialog));
        adb.setMessage(getResources().getString(R.string.rate_decription_dialog));
        adb.setPositiveButton(getResources().getString(R.string.rate_title), new RateDialogYesListener(this));
        adb.setNegativeButton(getResources().getString(R.string.rate_title_later), new RateDialogLaterListener(this));
        LayoutInflater inflater = getLayoutInflater();
        // Inflated with a null root because the dialog supplies the parent when the view is set
        // below.
        View dialoglayout = inflater.inflate(R.layout.layout_with_stars, null);
        RatingBar ratingBar = dialoglayout.findViewById(R.id.ratingBar);

        //animate stars
        ObjectAnimator objectAnim = ObjectAnimator.ofFloat(ratingBar, "rating", ratingBar.getRating(), 5);
        // Stars animate from the layout's initial rating up to 5 over two seconds; the animation
        // starts before the dialog is shown.
        objectAnim.setDuration(2000);
        objectAnim.start();

        adb.setView(dialoglayout);
        // Each call shows a new dialog and logs one "RateAppDialog" event with value "Show".
        adb.show();

        //log event
        logEvent("RateAppDialog", "Show");
    }

	@Override
	public void onResume()
	{
		super.onResume();
		// The ad is resumed after super.onResume, mirroring onPause, which pauses it before
		// super.onPause.
		if (adView != null)
			adView.resume();
		//show the rate dialog once the launch count reaches 4
		try {
			SharedPreferences pref = getSharedPreferences("flowers3d",MODE_PRIVATE);
			// "install" counts resumes, not installs; "showRate" is only read here and defaults to
			// true.
			int installation = pref.getInt("install", 0);
			boolean showRate = pref.getBoolean("showRate", true);
			// Starting from 0, resumes one to four store 1 through 4; the fifth resume sees 4,
			// shows the dialog and stops counting, so every later resume shows it again while
			// showRate stays true.
			if(installation >= 4 && showRate){
                AppUtils.noOp();
                showRateDialog();
			}else{
				//store
				installation = installation + 1;
				SharedPreferences.Editor editor = pref.edit();
				editor.putInt("install", installation);
				editor.apply();
			}
		} catch (Exception e) {
			// Any failure while reading, writing or showing the dialog is printed and swallowed so
			// the resume still completes.
			e.printStackTrace();
		}
	}

	//onPause method
	@Override
	public void onPause()
	{
		// Pauses the ad before the activity's own pause work runs.
		if (adView != null)
			adView.pause();
		super.onPause();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The superclass result is not used; only the home item is treated as handled.
		super.onOptionsItemSelected(item);

		int id = item.getItemId();

		if (id == android.R.id.home)
		{
			// The toolbar's up arrow behaves like the back button and closes this screen.
			onBackPressed();
			return(true);
		}

		return(false);
	}
}
