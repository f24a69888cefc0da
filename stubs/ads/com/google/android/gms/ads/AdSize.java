// Stand-in for the Google Mobile Ads SDK (not served here): fetches and draws nothing, only calls back as the SDK would.
package com.google.android.gms.ads;

// A banner's size in dp; a width of -1 takes the full width.
public class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize SMART_BANNER = new AdSize(-1, 50);

    final int width;
    final int height;

    AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
