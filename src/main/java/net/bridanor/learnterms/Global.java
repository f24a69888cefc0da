/*
 * Static fields that hold app-wide state on top of ArbLearnGlobal.
 */
package net.bridanor.learnterms;

import arb.mhm.arblearn.ArbLearnGlobal;

public class Global extends ArbLearnGlobal {
    public static int indexShowWordAds = 0;
    public static Main activityMain;
}
