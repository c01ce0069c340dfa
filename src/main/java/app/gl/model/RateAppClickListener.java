/*
 * Opens the market page through WallpaperSettings.openMarket with the application context and the
 * rateApp tag, then returns false so the click is not consumed.
 */
package app.gl.model;

import android.preference.Preference;

import com.PelbeTia.flowers3d.WallpaperSettings;

public class RateAppClickListener implements Preference.OnPreferenceClickListener {
	public final WallpaperSettings settings;

	public RateAppClickListener(WallpaperSettings wallpaperSettings) {
		settings = wallpaperSettings;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		settings.openMarket(settings.getApplicationContext(), "rateApp");
		return false;
	}
}
