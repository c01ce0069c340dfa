/*
 * Volley success callback that treats the response as a JSONObject and prints its title field; a
 * missing title prints the JSONException instead.
 */
package app.promo;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonTitleListener implements Response.Listener {
        public JsonTitleListener(InstallPingTask task) {
        }

        @Override
        public void onResponse(Object response) {
            JSONObject resp = (JSONObject) response;
            try {

                System.out.println(resp.getString("title"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
