/*
 * Turns a Volley JSON response into promo entries and shows one of them. Each item of the list
 * array becomes a UrlConfig in StartActivity's app list unless its package is already installed.
 * If the list then holds any entries, one chosen at random goes to addAppCard, and SDApps_Load is
 * logged as true.
 */
package app.gl.model;

import com.PelbeTia.flowers3d.StartActivity;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Response;
import app.promo.UrlConfig;

public class AppListResponseListener implements Response.Listener {
	public AppListResponseListener(StartActivity startActivity) {
		activity = startActivity;
	}

	@Override
	public void onResponse(Object result) {
		JSONObject response = (JSONObject) result;
		// A missing key in any item throws JSONException, which stops the loop and skips both the
		// card and the success event, while entries added before it stay in the list.
		try {
			JSONArray arr = response.getJSONArray("list");
			for (int i = 0; i < arr.length(); i++) {
				JSONObject item = arr.getJSONObject(i);
				String name = item.getString("appname");
				String banner = item.getString("banner");
				String icon = item.getString("icon");
				String packageName = item.getString("package");
				String description = item.getString("description");
				if (!StartActivity.isPackageInstalled(activity, packageName, activity)) {
					StartActivity.getAppList(activity).add(new UrlConfig(banner, name, icon, packageName,
							description));
				}
			}
			if (StartActivity.getAppList(activity).size() > 0) {
				StartActivity.addAppCard(activity,
						StartActivity.getAppList(activity)
								.get(new Random().nextInt(StartActivity.getAppList(activity).size())));
			}
			StartActivity.logEvent(activity, "SDApps_Load", "true");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public final StartActivity activity;
}
