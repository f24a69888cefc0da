/*
 * Sets the banner and interstitial ad unit IDs inherited from the speech base type, replacing them
 * with the ad library's demo IDs when the developer ads flag is on.
 */
package net.bridanor.learnterms;

import arb.mhm.arblearn.ArbSpeechTypeApp;
import arb.mhm.arbadmob.ArbAdmob;
import arb.mhm.arbstandard.ArbDeveloper;

public class TypeApp extends ArbSpeechTypeApp {

    public static void StartTypeApp(Main activity) {
        adsBannerID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
        adsInterstitialID = "ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY";
        if(ArbDeveloper.isAds) {
            adsBannerID = ArbAdmob.adsDemoID;
            adsInterstitialID = ArbAdmob.adsDemoInterstitialID;
        }
    }
}
