/*
 * Handles the later button of the rate dialog by logging the choice and setting the install value
 * in the flowers3d preferences back to 0.
 */
package app.gl.model;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.PelbeTia.flowers3d.WallpaperSettings;

public class RateDialogLaterListener implements DialogInterface.OnClickListener {
	public final WallpaperSettings settings;

	public RateDialogLaterListener(WallpaperSettings wallpaperSettings) {
		settings = wallpaperSettings;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		settings.logEvent("RateAppDialog", "later");
		// Any exception while writing preferences is printed and ignored; apply saves in the
		// background.
		try {
			SharedPreferences.Editor editor = settings.getSharedPreferences("flowers3d", Context.MODE_PRIVATE).edit();
			editor.putInt("install", 0);
			editor.apply();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
