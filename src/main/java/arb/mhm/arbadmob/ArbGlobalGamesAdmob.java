/*
 * Keeps static, process-wide ad state on top of the inherited ArbGlobal fields.
 */
package arb.mhm.arbadmob;

import arb.mhm.arbstandard.ArbGlobal;

public class ArbGlobalGamesAdmob extends ArbGlobal {

    public static boolean isFree = true;

    /**
     * The banner starts unflagged and its height starts at zero.
     */
    public static boolean isStartBannerAds = false;
    public static int heightAds = 0;

}
