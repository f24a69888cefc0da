/*
 * Static ad state shared across the app: banner height and display flags.
 */
package com.dalvevex.arbadmob;

import com.dalvevex.arbstandard.ArbGlobal;

public class ArbGlobalGamesAdmob extends ArbGlobal {

    public static int heightAds;
    public static boolean isFree=true;
    public static boolean isStartBannerAds=false;
}
