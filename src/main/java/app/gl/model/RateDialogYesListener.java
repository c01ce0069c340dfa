/*
 * Handles the rate button of the rate dialog: it opens the rating page, logs Rate, and stores
 * showRate as false in the flowers3d preferences.
 */
package app.gl.model;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.PelbeTia.flowers3d.WallpaperSettings;

import app.promo.AppUtils;

public class RateDialogYesListener implements DialogInterface.OnClickListener {
	public final WallpaperSettings settings;

	public RateDialogYesListener(WallpaperSettings wallpaperSettings) {
		settings = wallpaperSettings;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppUtils.openRatePage(settings);
		settings.logEvent("RateAppDialog", "Rate");
		// The flag is written after the page is opened and the event logged, and a failure while
		// writing is only printed.
		try {
			SharedPreferences.Editor editor = settings.getSharedPreferences("flowers3d", Context.MODE_PRIVATE).edit();
			editor.putBoolean("showRate", false);
			editor.apply();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
