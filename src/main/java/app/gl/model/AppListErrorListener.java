package app.gl.model;

import com.PelbeTia.flowers3d.StartActivity;

import app.net.RequestCallbacks;
import app.net.RequestError;

public class AppListErrorListener implements RequestCallbacks.ErrorListener {
	public AppListErrorListener(StartActivity startActivity) {
		activity = startActivity;
	}

	@Override
	public void onError(RequestError error) {
		// Logs the failure under the same event name the success path uses.
		error.printStackTrace();
		StartActivity.logEvent(activity, "SDApps_Load", "false");
	}

	public final StartActivity activity;
}
