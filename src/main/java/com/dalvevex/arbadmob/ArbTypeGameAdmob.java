/*
 * Static settings read by ArbGamesAdmob: whether and where the banner appears, its width mode, the
 * ad unit IDs, and whether interstitials use a thread and rewarded ads are enabled.
 */
package com.dalvevex.arbadmob;

public class ArbTypeGameAdmob {

    public static TypeAdmob typeAdmob = TypeAdmob.InPlay;
    public static boolean isSmartAds=true;
    public static WayAdmob wayAdmob = WayAdmob.Top;
    public static	String			adsID="ca-app-pub-3940256099942544/6300978111";
    public static	String			adsInterstitialID="ca-app-pub-3940256099942544/1033173712";
    public static	String			adsRewardedID="";
    public static boolean isInterstitialThread=true;
    public static boolean isRewardedAds=false;
    public static boolean isCloseAppFinish=true;

    public enum WayAdmob{
        Top, TopPlace, Bottom
    }
    public enum TypeAdmob{
        None, InPlay
    }
}
