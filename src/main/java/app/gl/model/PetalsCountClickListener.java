/*
 * Logs the chosen particle count as a named level under Petals_Count when the preference is
 * clicked: 3 is Low, 5 Standard, 8 High and 10 Very High.
 */
package app.gl.model;

import android.preference.Preference;

import com.PelbeTia.flowers3d.WallpaperSettings;

public class PetalsCountClickListener implements Preference.OnPreferenceClickListener {
	public final WallpaperSettings settings;

	public PetalsCountClickListener(WallpaperSettings wallpaperSettings) {
		settings = wallpaperSettings;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Each check parses the value again; any other number logs nothing, and a value that is
		// not an integer makes parseInt throw NumberFormatException.
		if (Integer.parseInt(WallpaperSettings.getParticlesCountPreference(settings).getValue()) == 3) {
			settings.logEvent("Petals_Count", "Low");
		}
		if (Integer.parseInt(WallpaperSettings.getParticlesCountPreference(settings).getValue()) == 5) {
			settings.logEvent("Petals_Count", "Standard");
		}
		if (Integer.parseInt(WallpaperSettings.getParticlesCountPreference(settings).getValue()) == 8) {
			settings.logEvent("Petals_Count", "High");
		}
		if (Integer.parseInt(WallpaperSettings.getParticlesCountPreference(settings).getValue()) == 10) {
			settings.logEvent("Petals_Count", "Very High");
		}
		return false;
	}
}
