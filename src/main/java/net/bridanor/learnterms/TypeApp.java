package net.bridanor.learnterms;

import arb.mhm.arblearn.ArbSpeechTypeApp;
import arb.mhm.arbstandard.ArbDeveloper;

public class TypeApp extends ArbSpeechTypeApp {

    public static void StartTypeApp(Main activity) {
        adsBannerID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
        adsInterstitialID = "ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY";
        if(ArbDeveloper.isAds) {
            adsBannerID = "ca-app-pub-3940256099942544/6300978111";
            adsInterstitialID = "ca-app-pub-3940256099942544/1033173712";
        }
    }
}
