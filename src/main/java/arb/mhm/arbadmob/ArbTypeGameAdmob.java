/*
 * Extends the ID holders with static game ad settings and their defaults; the nested enums limit
 * the ad type and placement fields to fixed values.
 */
package arb.mhm.arbadmob;

public class ArbTypeGameAdmob extends ArbTypeAdmob {

    /**
     * Defaults to InPlay; the only other choice is None.
     */
    public static TypeAdmob typeAdmob = TypeAdmob.InPlay;

    public static boolean isSmartAds = true;
    public static WayAdmob wayAdmob = WayAdmob.Top;

    public static boolean isInterstitialThread = true;

    public static boolean isRewardedAds = false;
    public static boolean isCloseAppFinish = true;

    public static boolean isReloadInterstitial = true;

    public enum TypeAdmob {
        None,
        InPlay,
    }

    /**
     * Top is the default; TopPlace and Bottom are the other choices.
     */
    public enum WayAdmob {
        Top,
        TopPlace,
        Bottom,
    }

}
