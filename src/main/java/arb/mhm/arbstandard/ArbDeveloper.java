/*
 * Keeps three developer flags in static fields and stores them in the private SharedPreferences
 * file "GoldenDeveloperOption". reloadDeveloperOption loads them and writeDeveloperOption saves
 * them.
 */
package arb.mhm.arbstandard;

import android.content.SharedPreferences;

import arb.mhm.arbactivity.ArbCompatActivity;

public class ArbDeveloper {
    public static boolean isApp;
    public static boolean isDraw;
    public static boolean isAds;

    /**
     * The current field values serve as defaults, so a key that was never written leaves its flag
     * as it is.
     */
    public static void reloadDeveloperOption(ArbCompatActivity activity) {
        try {
            SharedPreferences pref;
            pref = activity.getSharedPreferences("GoldenDeveloperOption", 0);
            isApp = pref.getBoolean("isAppDeveloper", isApp);
            isDraw = pref.getBoolean("isDrawDeveloper", isDraw);
            isAds = pref.getBoolean("isAdsDeveloper", isAds);
        } catch (Exception e) {
            ArbGlobal.addError(ArbMessage.Error001, e);
        }
    }

    public static void writeDeveloperOption(ArbCompatActivity activity) {
        try {
            SharedPreferences settings = activity.getSharedPreferences("GoldenDeveloperOption", 0);
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("isAppDeveloper", isApp);
            editor.putBoolean("isDrawDeveloper", isDraw);
            editor.putBoolean("isAdsDeveloper", isAds);
            // commit() writes the values synchronously before it returns.
            editor.commit();
        } catch (Exception e) {
            ArbGlobal.addError(ArbMessage.Error001, e);
        }
    }
}
