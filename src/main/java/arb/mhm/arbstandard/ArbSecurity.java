/*
 * Builds device identification strings. getDiviceSerial tries Build.getSerial and otherwise falls
 * back to getDiviceSerial2, which probes several system properties and then Build.SERIAL, keeping
 * the first value that isSerialNull does not reject. getIMEI joins that serial with the telephony
 * device ID and uses placeholders for any missing part. getInfoID joins the fallback serial with
 * the getDiviceInfo summary. Failures are caught, the code string is passed to ArbGlobal, and the
 * result is an empty string.
 */
package arb.mhm.arbstandard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

public class ArbSecurity {

    /**
     * Reads the Settings.Secure ANDROID_ID; any exception yields an empty string.
     */
    private static String getDiviceID(Context context) {
        try {
            return Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            ArbGlobal.addMes("ArbStandard015");
            return "";
        }
    }
    /**
     * Rejects null, empty, three characters or fewer, "unknown" or "systemserialnumber" in any
     * letter case, or all zeros. For example, "0000" gives true, while "00A0" gives false at index
     * 2. An exception also counts as missing.
     */
    @SuppressLint("MissingPermission")
    @SuppressWarnings("deprecation")
    private static boolean isSerialNull(String serial) {

        if (serial == null) return true;
        try {
            if (serial.equals(""))
                return true;
            if (serial.length() <= 3)
                return true;
            if (serial.toLowerCase().equals("unknown"))
                return true;
            if (serial.toLowerCase().equals("systemserialnumber"))
                return true;

            // a serial made only of zeros counts as missing
            for (int i = 0; i < serial.length(); i++) {
                if ( ! serial.substring(i, i + 1).equals("0"))
                    return false;
            }
            return true;
        }
        catch (Exception e) {
            ArbGlobal.addMes("ArbStandard015");
            return true;
        }
    }
    /**
     * Build.getSerial is only tried above N_MR1. A SecurityException is swallowed and leaves
     * isNull2 true, so the fallback runs. isSubID is passed through unchanged.
     */
    @SuppressLint("MissingPermission")
    @SuppressWarnings("deprecation")
    public static String getDiviceSerial(Context context, boolean isSubID) {

        String serial = null;
        boolean isNull2 = true;

        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                try {
                    serial = Build.getSerial();
                    isNull2 = isSerialNull(serial);
                } catch (SecurityException ignored) { }
            }
            if (!isNull2)
                return serial;
            return getDiviceSerial2(context, isSubID);
        } catch (Exception e) {
            ArbGlobal.addMes("ArbStandard015");
            return "";
        }
    }

    /**
     * Probes ril.serialnumber, ro.serialno, gsm.sn1 and sys.serialnumber in that order, then
     * Build.SERIAL. Each step runs only while every earlier value was rejected. A failing step is
     * recorded, and the probe moves on to the next step.
     */
    private static String getDiviceSerial2(Context context, boolean isSubID) {
        String serial;
        boolean isNull = true;

        try {
            serial = "";
            try {
                @SuppressLint("PrivateApi")
                Class<?> c = Class.forName("android.os.SystemProperties");
                @SuppressLint("DiscouragedPrivateApi")
                Method get = c.getMethod("get", String.class, String.class);
                // SystemProperties.get is static, so invoke ignores the class passed as receiver.
                // The "" argument is the default returned when the property is unset.
                serial = (String) (get.invoke(c, "ril.serialnumber", ""));
                serial = serial.trim();
                isNull = isSerialNull(serial);
            } catch (Exception e) {
                ArbGlobal.addMes("ArbStandard015");
            }


            if (isNull) {
                try {
                    @SuppressLint("PrivateApi")
                    Class<?> c = Class.forName("android.os.SystemProperties");
                    @SuppressLint("DiscouragedPrivateApi")
                    Method get = c.getMethod("get", String.class, String.class);
                    serial = (String) (get.invoke(c, "ro.serialno", ""));
                    serial = serial.trim();
                    isNull = isSerialNull(serial);
                } catch (Exception e) {
                    ArbGlobal.addMes("ArbStandard015");
                }
            }

            if (isNull) {
                try {
                    @SuppressLint("PrivateApi")
                    Class<?> c = Class.forName("android.os.SystemProperties");
                    @SuppressLint("DiscouragedPrivateApi")
                    Method get = c.getMethod("get", String.class, String.class);
                    serial = (String) (get.invoke(c, "gsm.sn1", ""));
                    serial = serial.trim();
                    isNull = isSerialNull(serial);
                } catch (Exception e) {
                    ArbGlobal.addMes("ArbStandard015");
                }
            }

            if (isNull) {
                try {
                    @SuppressLint("PrivateApi")
                    Class<?> c = Class.forName("android.os.SystemProperties");
                    @SuppressLint("DiscouragedPrivateApi")
                    Method get = c.getMethod("get", String.class, String.class);
                    serial = (String) (get.invoke(c, "sys.serialnumber", ""));
                    serial = serial.trim();
                    isNull = isSerialNull(serial);
                } catch (Exception e) {
                    ArbGlobal.addMes("ArbStandard015");
                }
            }

            if (isNull) {
                try {
                    serial = Build.SERIAL.trim();
                    isNull = isSerialNull(serial);
                } catch (Exception e) {
                    ArbGlobal.addMes("ArbStandard015");
                }
            }

            // With no usable serial, isSubID true gives "Not" followed by the ANDROID_ID, and
            // isSubID false gives an empty string.
            if (isNull && isSubID)
                return "Not" + getDiviceID(context);
            if ( ! isNull)
                return serial;
            return "";
        } catch (Exception e) {
            ArbGlobal.addMes("ArbStandard015");
            return "";
        }

    }

    /**
     * Returns "Info#", brand, "#", model, "#", then eight digits. Each digit is the length mod 10
     * of one Build field. For example, a BOARD of 11 characters contributes the digit 1. Any
     * exception returns an empty string.
     */
    public static String getDiviceInfo() {
        try {
            return "Info"
                    + "#" + Build.BRAND
                    + "#" + Build.MODEL
                    + "#" + Integer.toString(Build.BOARD.length() % 10)
                    + Integer.toString(Build.CPU_ABI.length() % 10)
                    + Integer.toString(Build.DEVICE.length() % 10)
                    + Integer.toString(Build.MANUFACTURER.length() % 10)
                    + Integer.toString(Build.PRODUCT.length() % 10)
                    + Integer.toString(Build.TAGS.length() % 10)
                    + Integer.toString(Build.TYPE.length() % 10)
                    + Integer.toString(Build.USER.length() % 10);

        } catch (Exception e) {
            ArbGlobal.addMes("ArbStandard015");
            return "";
        }
    }

    @SuppressWarnings("deprecation")
    public static String getIMEI(Context context) {
        try {
            String IMEI;
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // The device ID is trimmed and then filtered through the same rejection rules as
                // serials.
                if (tm.getDeviceId() != null)
                    IMEI = tm.getDeviceId().trim();
                else
                    IMEI = "";
                if (isSerialNull(IMEI))
                    IMEI = "";
            } catch (Exception e) {
                IMEI = "";
            }

            // This first pass uses isSubID false, so a missing serial comes back as an empty
            // string rather than the ANDROID_ID form.
            String serial = getDiviceSerial(context, false);

            // When both values are present, the result is "serial_IMEI". A missing IMEI gives
            // "serial_NotFound", and a missing serial gives "NotFound_IMEI".
            if ( (! serial.equals("")) && (! IMEI.equals("")))
                return serial + "_" + IMEI;

            else if ( (! serial.equals("")) && (IMEI.equals("")))
                return serial + "_" + "NotFound";

            else if ( (serial.equals("")) && (! IMEI.equals("")))
                return "NotFound" + "_" + IMEI;

            // Reached only when both values are empty. The whole probe reruns with isSubID true,
            // so the result looks like "NotAll_Not<ANDROID_ID>_Info#...".
            serial = getDiviceSerial(context, true);

            if (IMEI.equals(""))
                return "NotAll_" + serial + "_" + getDiviceInfo();
            return "NotAll_" + serial + "_" + IMEI;

        } catch (Exception e) {
            ArbGlobal.addError("ArbStandard015", e);
            return "";
        }
    }

    /**
     * Skips Build.getSerial and goes straight to the property and Build.SERIAL fallback with
     * isSubID true, so a device without a serial still yields "Not" plus the ANDROID_ID before the
     * info string.
     */
    public static String getInfoID(Context context) {
        try {
            return getDiviceSerial2(context, true) + "_" + getDiviceInfo();
        } catch (Exception e) {
            ArbGlobal.addError("ArbStandard015", e);
            return "";
        }
    }
}
