/*
 * Volley error callback that only prints the error's stack trace; the task passed to the
 * constructor is not kept.
 */
package app.promo;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class ErrorListener implements Response.ErrorListener {
        public ErrorListener(InstallPingTask task) {
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            error.printStackTrace();
        }
}
