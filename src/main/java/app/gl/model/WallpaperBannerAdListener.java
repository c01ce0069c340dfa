/*
 * Logs the banner ad lifecycle on the settings screen through WallpaperSettings: a load is logged
 * as SMART_BANNER_LOAD true, and a click that leaves the app as SMART_BANNER click.
 */
package app.gl.model;

import com.PelbeTia.flowers3d.WallpaperSettings;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import app.promo.AppUtils;

public class WallpaperBannerAdListener extends AdListener {
	public final WallpaperSettings settings;

	public WallpaperBannerAdListener(WallpaperSettings wallpaperSettings) {
		this.settings = wallpaperSettings;
	}

	@Override
	public void onAdFailedToLoad(int i) {
		// Each of the four handled error codes logs its own failure label, so unlike the
		// StartActivity banner listener an invalid request is reported too; any other code logs
		// nothing.
		if (AdRequest.ERROR_CODE_NO_FILL == i) {
			AppUtils.noOp();
			settings.logEvent("SMART_BANNER_LOAD", "failed_No_fill");
		}
		if (AdRequest.ERROR_CODE_INVALID_REQUEST == i) {
			AppUtils.noOp();
			settings.logEvent("SMART_BANNER_LOAD", "failed_Invalid_request");
		}
		if (AdRequest.ERROR_CODE_NETWORK_ERROR == i) {
			AppUtils.noOp();
			settings.logEvent("SMART_BANNER_LOAD", "failed_Network_error");
		}
		if (AdRequest.ERROR_CODE_INTERNAL_ERROR == i) {
			AppUtils.noOp();
			settings.logEvent("SMART_BANNER_LOAD", "failed_Internal_error");
		}
	}

	@Override
	public void onAdLeftApplication() {
		settings.logEvent("SMART_BANNER", "click");
	}

	@Override
	public void onAdLoaded() {
		settings.logEvent("SMART_BANNER_LOAD", "true");
	}
}
