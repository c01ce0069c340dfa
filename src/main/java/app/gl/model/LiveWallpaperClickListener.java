/*
 * Sends the user to set this app's live wallpaper, trying three intents in turn, and then makes
 * sure an interstitial ad is loading.
 */
package app.gl.model;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.PelbeTia.flowers3d.StartActivity;
import com.google.android.gms.ads.AdRequest;

public class LiveWallpaperClickListener implements View.OnClickListener {
	public final StartActivity activity;

	public LiveWallpaperClickListener(StartActivity startActivity) {
		activity = startActivity;
	}

	@Override
	public void onClick(View v) {
		try {
			// The component is the PelbeTiaWallpaperService class in this app's own package, which
			// the change-live-wallpaper screen preselects.
			ComponentName wall = new ComponentName(activity.getPackageName(),
					activity.getPackageName() + ".PelbeTiaWallpaperService");
			Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER).putExtra(
					WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, wall);
			activity.startActivityForResult(intent, StartActivity.getWallpaperRequestCode(activity));
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			// When no activity handles the direct intent, the generic live wallpaper chooser is
			// tried with the same request code, so its result reaches the same handler.
			try {
				Intent intent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
				activity.startActivityForResult(intent, StartActivity.getWallpaperRequestCode(activity));
			} catch (ActivityNotFoundException e2) {
				e2.printStackTrace();
				// The last resort is an intent whose action is the service name; a failure here is
				// only printed.
				try {
					Intent intent = new Intent();
					intent.setAction(activity.getPackageName() + ".PelbeTiaWallpaperService");
					activity.startActivity(intent);
				} catch (ActivityNotFoundException e3) {
					e3.printStackTrace();
				}
			}
		}

		// Runs whichever intent path was taken; a load is requested only when no ad is already
		// loaded.
		if (!StartActivity.getInterstitialAd(activity).isLoaded()) {
			StartActivity.getInterstitialAd(activity).loadAd(new AdRequest.Builder().build());
		}
	}
}
