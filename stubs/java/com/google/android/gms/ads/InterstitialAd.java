// Stand-in for Google Mobile Ads' full-screen ad (an ad service, not rebuilt): every load
// succeeds, onAdLoaded reaches the listener on the main looper after loadAd has returned and
// isLoaded() is true from then on; show() shows nothing and only counts the call in showCount.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    public AdListener adListener;
    public String adUnitId;
    public boolean loaded;
    public int showCount;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        showCount++;
    }
}
