// Stand-in for the Google Mobile Ads SDK (not served here): fetches and draws nothing, only calls back as the SDK would.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize();
    public static final AdSize SMART_BANNER = new AdSize();
}
