/*
 * Opens the Play Store page of one promoted app with a referrer naming this app as utm source and
 * campaign, then logs the click with the package name.
 */
package app.gl.model;

import android.view.View;

import com.PelbeTia.flowers3d.StartActivity;

import app.promo.AppUtils;
import app.promo.UrlConfig;

public class AppPromoClickListener implements View.OnClickListener {
	public AppPromoClickListener(StartActivity startActivity, UrlConfig urlConfig) {
		activity = startActivity;
		promo = urlConfig;
	}

	@Override
	public void onClick(View v) {
		// %3D and %26 encode = and &, so both utm fields stay inside the one referrer parameter.
		AppUtils.openUrl(activity,
				"https://play.google.com/store/apps/details?id=" + promo.packageName +
						"&referrer=utm_source%3D" + AppUtils.getAppName() + "%26utm_campaign%3D" +
						AppUtils.getAppName());
		StartActivity.logEvent(activity, "SDAppShowClick", promo.packageName);
	}

	public final StartActivity activity;
	/**
	 * Supplies the package name used by both the store link and the logged event.
	 */
	public final UrlConfig promo;
}
