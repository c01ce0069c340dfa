package app.promo;

import c.b.b.s;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonTitleListener implements s.b_2 {
        public JsonTitleListener(InstallPingTask task) {
        }

        @Override
        public void a(Object response) {
            JSONObject resp = (JSONObject) response;
            try {

                System.out.println(resp.getString("title"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
