/*
 * Looks up the advertising ID on a background thread, stores it as the shared tracking key in
 * AppUtils, and returns whatever key is current.
 */
package app.promo;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public final class AdIdFetchTask extends AsyncTask<Void, Void, String> {
    public final Context context;

    public AdIdFetchTask(final Context context) {

        this.context = context;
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
            // If the lookup failed, adInfo is null and this call throws; the catch then leaves the
            // earlier key in place.
            AppUtils.setTrackingKey(adInfo.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return AppUtils.getTrackingKey();
    }

    @Override
    public void onPostExecute(final String id) {


    }



}
