/*
 * Handles a failed Volley request for the promoted-app list by printing the stack trace and
 * logging SDApps_Load as false through StartActivity.
 */
package app.gl.model;

import com.PelbeTia.flowers3d.StartActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class AppListErrorListener implements Response.ErrorListener {
	public AppListErrorListener(StartActivity startActivity) {
		activity = startActivity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		error.printStackTrace();
		StartActivity.logEvent(activity, "SDApps_Load", "false");
	}

	public final StartActivity activity;
}
