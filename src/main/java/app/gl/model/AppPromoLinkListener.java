/*
 * Click handler for a promo view that sends the user to the store page of the promoted package and
 * records an SDAppShowClick event carrying that package.
 */
package app.gl.model;

import android.view.View;

import com.PelbeTia.flowers3d.StartActivity;

import app.promo.AppUtils;
import app.promo.UrlConfig;

public class AppPromoLinkListener implements View.OnClickListener {
	public AppPromoLinkListener(StartActivity startActivity, UrlConfig promo) {
		activity = startActivity;
		this.promo = promo;
	}

	@Override
	public void onClick(View v) {
		// Same link and event as AppPromoClickListener; the referrer stays encoded.
		AppUtils.openUrl(activity,
				"https://play.google.com/store/apps/details?id=" + promo.packageName +
						"&referrer=utm_source%3D" + AppUtils.getAppName() + "%26utm_campaign%3D" +
						AppUtils.getAppName());
		StartActivity.logEvent(activity, "SDAppShowClick", promo.packageName);
	}

	public final StartActivity activity;
	/**
	 * Supplies the package name used by both the link and the event.
	 */
	public final UrlConfig promo;
}
