/*
 * Static helpers for the SQL server layer: AES string encryption and decryption with a fixed key
 * through ArbAES, passthroughs to ArbGlobal's string correction methods, upper-case random GUIDs
 * and current date-time strings. Each crypto or formatting helper returns an empty string on
 * failure instead of throwing.
 */
package com.dalvevex.arbsqlserver;

import com.dalvevex.arbstandard.ArbAES;
import com.dalvevex.arbstandard.ArbGlobal;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class ArbSQLGlobal extends ArbGlobal {
    public static final String nullGUID = "00000000-0000-0000-0000-000000000000";
    public static String decrypt(String Text) {
        try {
            // Any exception from ArbAES, such as text it cannot decrypt, yields "".
            ArbAES aes = new ArbAES();
            return aes.decrypt(Text, "YOUR_AES_KEY");
        } catch (Exception ex) {
            return "";
        }
    }

    public static String encrypt(String Text) {
        try {
            ArbAES aes = new ArbAES();

            return aes.encrypt(Text, "YOUR_AES_KEY");
        } catch (Exception ex) {
            return "";
        }
    }

    public static String currectString(String Text) {
        return ArbGlobal.currectString(Text);
    }

    public static String restoreCurrect(String Text) {
        return ArbGlobal.restoreCurrect(Text);
    }
    /**
     * Upper-cases the 36-character UUID text so it matches the case of nullGUID.
     */
    public static String newGuid() {
        return UUID.randomUUID().toString().toUpperCase();
    }
    public static String getDateTimeNow() {
        try {
            Date currentDate = new Date();
            // Locale.US keeps the digits ASCII whatever the server's default locale is.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(currentDate);
        } catch (Exception ex) {
            return "";
        }
    }
    public static String getDateNow() {
        try {
            Date currentDate = new Date();
            // The characters 00:00:00 are not pattern letters, so they print as-is, giving today's
            // date at midnight.
            return new SimpleDateFormat("yyyy-MM-dd 00:00:00", Locale.US).format(currentDate);
        } catch (Exception ex) {
            return "";
        }
    }
}
