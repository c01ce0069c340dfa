/*
 * Reports the interstitial ad lifecycle to StartActivity's event log: a loaded ad logs
 * interstitialAD_LOAD as true, and a click that leaves the app logs interstitialAD click.
 */
package app.gl.model;

import com.PelbeTia.flowers3d.StartActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

public class InterstitialAdListener extends AdListener {
	public final StartActivity activity;

	public InterstitialAdListener(StartActivity startActivity) {
		this.activity = startActivity;
	}

	@Override
	public void onAdFailedToLoad(int i) {
		// Only the no-fill, network and internal error codes are logged, each as false; any other
		// code, such as an invalid request, logs nothing.
		if (AdRequest.ERROR_CODE_NO_FILL == i) {
			StartActivity.logEvent(activity, "interstitialAD_LOAD", "false");
		}
		if (AdRequest.ERROR_CODE_NETWORK_ERROR == i) {
			StartActivity.logEvent(activity, "interstitialAD_LOAD", "false");
		}
		if (AdRequest.ERROR_CODE_INTERNAL_ERROR == i) {
			StartActivity.logEvent(activity, "interstitialAD_LOAD", "false");
		}
	}

	@Override
	public void onAdLeftApplication() {
		StartActivity.logEvent(activity, "interstitialAD", "click");
	}

	@Override
	public void onAdLoaded() {
		StartActivity.logEvent(activity, "interstitialAD_LOAD", "true");
	}
}
