/*
 * Preference click handler that opens the social link held in a string resource with a view
 * intent, then logs a facebook subscribe event.
 */
package app.gl.model;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

import com.PelbeTia.flowers3d.R;
import com.PelbeTia.flowers3d.WallpaperSettings;

public class FacebookClickListener implements Preference.OnPreferenceClickListener {
	public final WallpaperSettings settings;

	public FacebookClickListener(WallpaperSettings wallpaperSettings) {
		settings = wallpaperSettings;
	}

	@Override
	public boolean onPreferenceClick(Preference p) {
		settings.startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse(settings.getString(R.string.social))));
		settings.logEvent("facebook", "subscribe");
		// Returning false leaves the click unconsumed, so the preference's default handling still
		// runs.
		return false;
	}
}
