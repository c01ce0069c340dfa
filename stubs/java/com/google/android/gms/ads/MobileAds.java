// Stand-in for Google Mobile Ads' MobileAds (an ad service, not rebuilt): initialising does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    public static void initialize(Context context, String applicationCode, Object settings) {
    }
}
