package app.promo;

import c.b.b.s;
import c.b.b.w;

public class ErrorListener implements s.a_2 {
        public ErrorListener(InstallPingTask task) {
        }

        @Override
        public void a(w error) {
            error.printStackTrace();
        }
}
