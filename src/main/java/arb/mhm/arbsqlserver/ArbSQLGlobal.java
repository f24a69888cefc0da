/*
 * Static helpers used by the SQL client: AES string encryption with a fixed key, GUID generation
 * and checks, formatted current date and time, and a check for integer text. It extends ArbGlobal,
 * so its callers also get the base logging and message methods.
 */
package arb.mhm.arbsqlserver;

import arb.mhm.arbstandard.ArbAES;
import arb.mhm.arbstandard.ArbConvert;
import arb.mhm.arbstandard.ArbGlobal;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

@SuppressWarnings({"unused", "unchecked", "all"})
public class ArbSQLGlobal extends ArbGlobal {

    public final static String nullGUID = "00000000-0000-0000-0000-000000000000";

    // Any decryption failure is swallowed and returns an empty string, so callers cannot tell a
    // failure from empty plaintext.
    public static String decrypt(String st) {
        try {
            return new ArbAES().decrypt(st, "ENCRYPTION_KEY_PLACEHOLDER");
        } catch (Exception e) {
            return "";
        }
    }

    public static String encrypt(String st) {
        try {
            return new ArbAES().encrypt(st, "ENCRYPTION_KEY_PLACEHOLDER");
        } catch (Exception e) {
            return "";
        }
    }

    public static String currectString(String st) {
        return ArbGlobal.currectString(st);
    }

    public static String restoreCurrect(String st) {
        return ArbGlobal.restoreCurrect(st);
    }

    public static String newGuid() {
        UUID code = UUID.randomUUID();
        if (code.equals(nullGUID))
            code = UUID.randomUUID();

        // Returns a random UUID in upper case, in the same 36-character dashed form as nullGUID.
        return code.toString().toUpperCase();
    }

    public static String getDateTimeNow() {
        try {
            Date today = new Date();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            return formatter.format(today);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getDateNow() {
        try {
            Date today = new Date();
            // Digits and colons are not pattern letters, so the time part is printed literally and
            // the result is the current date with a fixed 00:00:00 time.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd 00:00:00", Locale.US);
            return formatter.format(today);
        } catch (Exception e) {
            return "";
        }
    }

    // Accepts any 36-character text that split("-") cuts into five pieces; nullGUID passes, and a
    // null argument throws.
    public static boolean isValueGUID(String data) {
        if (data.length() != 36)
            return false;
        return (data.split("-").length - 1 == 4);
    }

    public static boolean isValueInt(String data) {
        return (ArbConvert.StrToInt(data, -1) != -1);
    }

}
