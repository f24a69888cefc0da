/*
 * Holds static ad unit ID strings that start empty and that any code can reassign.
 */
package arb.mhm.arbadmob;

public class ArbTypeAdmob {

    public static String adsBannerID = "";

    public static String adsInterstitialID = "";

    public static String adsRewardedID = "";

}
