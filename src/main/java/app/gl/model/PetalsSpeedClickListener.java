/*
 * Maps the particle speed preference to a label logged under Petals_Speed on click: 150 is Low,
 * 200 Standard and 400 Fast.
 */
package app.gl.model;

import android.preference.Preference;

import com.PelbeTia.flowers3d.WallpaperSettings;

public class PetalsSpeedClickListener implements Preference.OnPreferenceClickListener {
	public final WallpaperSettings settings;

	public PetalsSpeedClickListener(WallpaperSettings wallpaperSettings) {
		settings = wallpaperSettings;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Any other speed logs nothing, and a non-integer value makes parseInt throw; the click is
		// never consumed.
		if (Integer.parseInt(WallpaperSettings.getParticlesSpeedPreference(settings).getValue()) == 150) {
			settings.logEvent("Petals_Speed", "Low");
		}
		if (Integer.parseInt(WallpaperSettings.getParticlesSpeedPreference(settings).getValue()) == 200) {
			settings.logEvent("Petals_Speed", "Standard");
		}
		if (Integer.parseInt(WallpaperSettings.getParticlesSpeedPreference(settings).getValue()) == 400) {
			settings.logEvent("Petals_Speed", "Fast");
		}
		return false;
	}
}
