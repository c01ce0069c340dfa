/*
 * Reports an install to a stats server. doInBackground fetches the advertising ID off the main
 * thread and stores it as the AppUtils tracking key. onPostExecute then builds a GET URL from the
 * package hash, app id, country, that key and the device name, and queues it with Volley.
 */
package app.promo;

import android.content.Context;
import android.os.AsyncTask;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.Locale;

public final class InstallPingTask extends AsyncTask<Void, Void, String> {
    public final Context context;
    public final String appId;

    public InstallPingTask(final Context context, final String appId) {

        this.context = context;
        this.appId = appId;
    }

    @Override
    public String doInBackground(final Void... params) {

        AdvertisingIdClient.Info adInfo = null;
        try {
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(this.context);

        } catch (final Exception e) {
            e.printStackTrace();
        }
        try {
            // A failed lookup leaves adInfo null, so the stored key keeps its earlier or default
            // value.
            if(adInfo != null)
                AppUtils.setTrackingKey(adInfo.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return AppUtils.getTrackingKey();
    }

    @Override
    public void onPostExecute(final String id) {
        String http = "https://";
        String aid = "&aid=0";
        if (id != null) {
            aid = "&aid=" + id;
        }
        // No request is sent when appId equals this app's own package name.
        if (!this.context.getPackageName().equals(appId)) {
            // The base comes from the stats.server system property when it is set; spaces in the
            // device name become %20.
            String url = System.getProperty("stats.server", http + "stats.example") +
                    "/apps/installapp.php?code=" +
                    this.context.getPackageName().hashCode() + "&appid=" + appId
                    + "&hl=en"
                    + "&loc=" + Locale.getDefault().getCountry()
                    + aid
                    + "&did=" + AppUtils.getDeviceName().replaceAll(" ", "%20")
                    ;
            AppUtils.noOp();
            // GET request with a 50 s timeout, one retry and backoff multiplier 1
            Request jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, (org.json.JSONObject) null, new JsonTitleListener(this), new ErrorListener(this));
            RequestQueue requestQueue = Volley.newRequestQueue(context);
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0F));
            requestQueue.add(jsonObjectRequest);
        }

    }



}
