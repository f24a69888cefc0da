/*
 * Static app flags; learnAppID, when not -1, suffixes the settings file name.
 */
package arb.mhm.arblearn;

import arb.mhm.arbadmob.ArbTypeAdmob;

public class ArbSpeechTypeApp extends ArbTypeAdmob {
    public static int learnAppID = -1;
    public static boolean IsWord = false;
}
