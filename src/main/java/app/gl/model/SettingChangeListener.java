/*
 * Copies each changed preference into the flowers3d preferences as a string under the same key.
 */
package app.gl.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.Preference;

import com.PelbeTia.flowers3d.WallpaperSettings;

public class SettingChangeListener implements Preference.OnPreferenceChangeListener {
	public final WallpaperSettings settings;

	public SettingChangeListener(WallpaperSettings wallpaperSettings) {
		settings = wallpaperSettings;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		SharedPreferences.Editor editor = settings.getSharedPreferences("flowers3d", Context.MODE_PRIVATE).edit();
		editor.putString(preference.getKey(), newValue.toString());
		// commit writes before returning; returning true lets the preference also store the new
		// value itself.
		editor.commit();
		return true;
	}
}
