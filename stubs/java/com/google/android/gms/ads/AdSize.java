// Stand-in for Google Mobile Ads' AdSize (an ad service, not rebuilt): a banner's width and height in dp.
package com.google.android.gms.ads;

public final class AdSize {
    public final int width;
    public final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
