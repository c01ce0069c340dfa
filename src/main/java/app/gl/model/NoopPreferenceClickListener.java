/*
 * Preference click handler that ignores its settings argument and returns false, so every click is
 * left to the preference's default handling.
 */
package app.gl.model;

import android.preference.Preference;

import com.PelbeTia.flowers3d.WallpaperSettings;

public class NoopPreferenceClickListener implements Preference.OnPreferenceClickListener {
	public NoopPreferenceClickListener(WallpaperSettings wallpaperSettings) {

	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		return false;
	}
}
