/*
 * Logs the current value of the FPS preference under setFPS when that preference is clicked,
 * leaving the click unconsumed.
 */
package app.gl.model;

import android.preference.Preference;

import com.PelbeTia.flowers3d.WallpaperSettings;

public class FpsClickListener implements Preference.OnPreferenceClickListener {
	public final WallpaperSettings settings;

	public FpsClickListener(WallpaperSettings wallpaperSettings) {
		settings = wallpaperSettings;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// The empty-string prefix turns the value into text, so a null value is logged as null.
		settings.logEvent("setFPS", "" + WallpaperSettings.getFpsPreference(settings).getValue());
		return false;
	}
}
