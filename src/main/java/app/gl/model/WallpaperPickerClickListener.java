/*
 * Opens the WallpaperSettings screen for a result, falls back to the system live wallpaper chooser
 * if that fails, and then starts loading the interstitial ad if none is loaded.
 */
package app.gl.model;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

import com.PelbeTia.flowers3d.StartActivity;
import com.PelbeTia.flowers3d.WallpaperSettings;
import com.google.android.gms.ads.AdRequest;

public class WallpaperPickerClickListener implements View.OnClickListener {
	public final StartActivity activity;

	public WallpaperPickerClickListener(StartActivity startActivity) {
		activity = startActivity;
	}

	@Override
	public void onClick(View v) {
		try {
			Intent intent = new Intent().setClass(activity.getApplicationContext(),
					WallpaperSettings.class);
			// The request code comes from getSettingsRequestCode, so the result handling must match
			// that value.
			activity.startActivityForResult(intent, StartActivity.getSettingsRequestCode(activity));
		} catch (ActivityNotFoundException e) {
			// The chooser uses the settings request code too, so its result arrives as if it came
			// from the settings screen.
			try {
				Intent intent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
				activity.startActivityForResult(intent, StartActivity.getSettingsRequestCode(activity));
			} catch (ActivityNotFoundException er) {
				er.printStackTrace();
			}
		}

		// Runs after either path, even when both intents failed.
		if (!StartActivity.getInterstitialAd(activity).isLoaded()) {
			StartActivity.getInterstitialAd(activity).loadAd(new AdRequest.Builder().build());
		}
	}
}
