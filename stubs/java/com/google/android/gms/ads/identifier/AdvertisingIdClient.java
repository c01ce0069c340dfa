// Stand-in for Google Play services' advertising id lookup (an ad service, not rebuilt): the id is
// one random UUID made once for the device, here once per run.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.util.UUID;

public final class AdvertisingIdClient {
    private static final String DEVICE_ID = UUID.randomUUID().toString();

    public static Info getAdvertisingIdInfo(Context context) {
        return new Info(DEVICE_ID);
    }

    public static final class Info {
        private final String id;

        public Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
