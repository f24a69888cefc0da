/*
 * Static helpers that turn loose text into typed values and back, and build or parse hex strings
 * for bill data. The text parsers trim their input and catch exceptions, returning a fallback the
 * caller chooses, so null or malformed text gives that fallback instead of throwing. strToHexBill
 * joins intToHex and strToHex_B output into a hex record that starts with a type and a length.
 * getQrBill reads Base64 QR payloads as tag, length and value entries, using hexToInt and
 * hexToStr_B. A few methods report failures through ArbGlobal.addError with ArbMessage codes
 * instead of throwing.
 */
package arb.mhm.arbstandard;

import android.util.Base64;

import arb.mhm.arbsqlserver.ArbSQLGlobal;

import java.math.BigInteger;

public class ArbConvert {
    /**
     * Falls back to false when the text is null, blank or cannot be parsed.
     */
    public static boolean StrToBool(String value) {
        return ArbConvert.StrToBool(value, false);
    }

    /**
     * Accepts 0/1 and true/false in any case after trimming. Any other non-blank text goes to
     * Boolean.parseBoolean and so yields false, not alter_num. Only null or blank input returns
     * alter_num: StrToBool(null, true) is true, but StrToBool("yes", true) is false.
     */
    public static boolean StrToBool(String value, boolean alter_num) {
        try {
            value = value.trim().toLowerCase();
            if (!value.equals("")) {
                if (value.equals("0")) return false;
                if (value.equals("1")) return true;
                if (value.equals("false")) return false;
                if (value.equals("true")) return true;
                value = value.trim();
                return Boolean.parseBoolean(value);
            }
        } catch (Exception e) {
        }
        return alter_num;
    }

    /**
     * Ceiling division for non-negative values: 10 and 3 give 3, and since 10 > 9 the result
     * becomes 4. A div of 0 throws ArithmeticException to the caller.
     */
    public static int GetCount(int Count, int div) {
        int result;

        result = Count / div;
        if (Count > result * div) result++;
        return result;
    }

    /**
     * Keeps only the low byte of the parsed int, so "300" becomes 44 and unparseable text becomes
     * 0.
     */
    public static byte StrToByte(String value) {
        return (byte) ArbConvert.StrToInt(value, 0);
    }

    public static int StrToInt(String value) {
        return ArbConvert.StrToInt(value, 0);
    }

    /**
     * Valid GUID text is upper-cased so later comparisons do not depend on case. Anything else
     * maps to ArbSQLGlobal.nullGUID.
     */
    public static String StrToGUID(String value) {
        if (ArbSQLGlobal.isValueGUID(value)) {
            return value.toUpperCase();
        } else {
            return ArbSQLGlobal.nullGUID;
        }
    }

    /**
     * Returns the value unchanged. A null value throws inside equals; that exception is logged as
     * Error030 and turned into an empty string.
     */
    public static String GetStr(String value) {
        try {
            if (value.equals("")) return "";
        } catch (Exception e) {
            ArbGlobal.addError(ArbMessage.Error030, e);
            return "";
        }
        return value;
    }

    /**
     * Only the exact spellings "True" and "False" map to 1 and 0. Lower-case "true" fails parseInt
     * and returns alter_num, as do null, blank text and numbers out of int range.
     */
    public static int StrToInt(String value, int alter_num) {
        try {
            value = value.trim();
            if (!value.equals("")) {
                if (value.equals("True")) return 1;
                if (value.equals("False")) return 0;
                return Integer.parseInt(value);
            }
        } catch (Exception e) {
        }
        return alter_num;
    }

    public static float strToFloat(String value) {
        return ArbConvert.strToFloat(value, 0f);
    }

    /**
     * Unlike StrToDouble, this method keeps commas, so "1,5" returns alter_num.
     */
    public static float strToFloat(String value, float alter_num) {
        try {
            return Float.parseFloat(value.trim());
        } catch (Exception e) {
        }
        return alter_num;
    }

    public static double StrToDouble(String value) {
        return ArbConvert.StrToDouble(value, 0d);
    }

    /**
     * A null Boolean throws NullPointerException when it is unboxed; BoolToSql does the same.
     */
    public static int BoolToInt(Boolean value) {
        if (value) {
            return 1;
        } else {
            return 0;
        }
    }

    public static String BoolToSql(Boolean value) {
        if (value) {
            return "1";
        } else {
            return "0";
        }
    }

    /**
     * Commas are removed before parsing, as thousands separators: "1,234.5" becomes 1234.5. Null
     * or blank text returns alter_num.
     */
    public static double StrToDouble(String value, double alter_num) {
        try {
            value = value.trim().replace(",", "");
            if (!value.equals("")) {
                return Double.parseDouble(value);
            }
        } catch (Exception e) {
        }
        return alter_num;
    }

    public static String textToID(String preLabel, String content) {
        String result;

        if (preLabel.equals("")) {
            result = content;
        } else {
            result = preLabel + "_" + content;
        }
        result = result.replace("-", "_");
        result = result.replace(" ", "_");
        result = result.toLowerCase();
        result = result.trim();
        return result;
    }

    public static String removeBOM(String value) {
        return value.replace("\uFEFF", "");
    }

    /**
     * Trims the text, removes every U+FEFF, then drops a leading character whose UTF-8 form is the
     * three-byte byte order mark and trims again. A null input is logged as Error031 and returned
     * as null.
     */
    public static String trimAll(String v) {
        String r = v;
        try {
            r = r.trim();
            r = removeBOM(r);
            if (r.length() == 0) return r;
            String bomHeader = r.substring(0, 1);
            byte[] byteBOM = bomHeader.getBytes("UTF-8");
            if (byteBOM.length == 3) {
                if (byteBOM[0] == (byte) 0xEF && byteBOM[1] == (byte) 0xBB && byteBOM[2] == (byte) 0xBF) {
                    r = r.substring(1, r.length());
                    r = r.trim();
                }
            }
        } catch (Exception e) {
            ArbGlobal.addError(ArbMessage.Error031, e);
            return r;
        }
        return r;
    }

    /**
     * Negative ints already have the top bit set and come back unchanged. Other values are padded
     * to six hex digits with zeros and then to eight with F, and the first digit becomes C:
     * 0x00FF00 gives "00ff00", then "FF00ff00", then "CF00ff00", which is 0xCF00FF00 as a negative
     * int.
     */
    public static int getColorHexTrans(int color_int) {
        int c = color_int;
        String color_hex;
        if (c < 0) return color_int;
        try {
            color_hex = Integer.toHexString(color_int);
            while (color_hex.length() < 6) {
                color_hex = "0" + color_hex;
            }
            while (color_hex.length() < 8) {
                color_hex = "F" + color_hex;
            }
            color_hex = "C" + color_hex.substring(1);
            long long_color = Long.parseLong(color_hex, 16);
            c = (int) long_color;
        } catch (Exception e) {
            ArbGlobal.addError(ArbMessage.Error031, e);
            return c;
        }
        return c;
    }

    /**
     * Reads only the first two hex digits as one byte: "1a2b" gives 26. Input shorter than two
     * characters throws.
     */
    public static int hexToInt(String Hex) {
        return (int) Long.parseLong(Hex.substring(0, 2), 16);
    }

    /**
     * Hyphens are removed first so GUID-formatted hex also decodes. Each pair becomes one byte,
     * and the bytes are decoded as UTF-8. An odd trailing digit is ignored, and parse errors are
     * rethrown to the caller.
     */
    public static String hexToStr_B(String hex) throws Exception {
        String result = "";
        try {
            String hexWithoutGuid = hex.replace("-", "");
            int len = hexWithoutGuid.length() / 2;
            final byte[] buffer = new byte[len];
            for (int i = 0; i < len; i++)
                buffer[i] = (byte) Long.parseLong(hexWithoutGuid.substring(2 * i, 2 * i + 2), 16);
            result = new String(buffer, "UTF-8");
        } catch (Exception e) {
            throw (e);
        }
        return result;
    }

    /**
     * Unlike hexToStr_B, this turns each pair straight into one char code and does not decode
     * UTF-8: "c3a9" gives two chars, not one.
     */
    public static String hexToStr(String Hex) {
        StringBuilder output = new StringBuilder();
        char[] chars = Hex.toCharArray();
        for (int i = 0; i < chars.length - 1; i += 2) {
            //convert the hex pair to decimal
            int deci = Character.digit(chars[i], 16) * 16 + Character.digit(chars[i + 1], 16);
            //convert the decimal to character
            output.append((char) deci);
        }
        return output.toString();
    }

    /**
     * Base64.DEFAULT wraps the output with newline characters, including one at the end.
     */
    public static String base64Encode_Hex(String HexValue) {
        byte[] b = hexToBytes(HexValue);
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    /**
     * Walks the text by code point so a surrogate pair is encoded as one unit, with i moved past
     * the extra char. text collects lower-case hex and len counts UTF-8 bytes: "aé" gives "61c3a9"
     * with len 3. Any exception is swallowed and the partial result is returned.
     */
    public static ArbClass.THexRes strToHex_B(String dt) {
        ArbClass.THexRes result = new ArbClass.THexRes();
        try {
            String txt = dt.trim();
            String sSubText;
            for (int i = 0; i < txt.length(); i++) {
                sSubText = txt.substring(i, txt.offsetByCodePoints(i, 1));
                i += sSubText.length() - 1;
                byte[] b = sSubText.getBytes("UTF-8");
                sSubText = ArbConvert.byteToHex(b).replace("-", "");
                result.text = result.text + sSubText;
                result.len = result.len + b.length;
            }
            result.text = result.text.toLowerCase();
        } catch (Exception e) {

        }
        return result;
    }

    public static String strToHex(String dt) {
        String result = "";
        try {
            byte[] bytes = dt.getBytes("UTF-8");
            result = ArbConvert.byteToHex(bytes).replace("-", "");
        } catch (Exception e) {
            return "";
        }
        return result;
    }

    /**
     * Masking with 0xFF keeps negative bytes in 0..255 so the table index stays valid. v >>> 4
     * picks the high digit and v & 0x0F the low one, giving two lower-case digits per byte with no
     * separators.
     */
    public static String byteToHex(byte[] bytes) {
        String buff = "";
        char[] HEX_CHARS = {
                '0', '1', '2', '3',
                '4', '5', '6', '7',
                '8', '9', 'a', 'b',
                'c', 'd', 'e', 'f'
        };
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            char[] hexChars = new char[2];
            hexChars[0] = HEX_CHARS[v >>> 4];
            hexChars[1] = HEX_CHARS[v & 0x0F];
            String e = new String(hexChars);
            if (e.length() == 1) e = "0" + e;
            buff += e;
        }
        return buff;
    }

    /**
     * Writes the type, then the UTF-8 byte length, then the content, all as hex. billType 1 with
     * "ab" gives "01" + "02" + "6162" = "01026162", the same tag-length-value layout that
     * getQrBill reads.
     */
    public static String strToHexBill(int billType, String bill_sql) {
        ArbClass.THexRes hex_res = strToHex_B(bill_sql.trim());

        String hex_billType = ArbConvert.intToHex(billType);
        String hex_len = hex_billType + ArbConvert.intToHex(hex_res.len);

        return (hex_len + hex_res.text).toLowerCase();
    }

    /**
     * Pads an odd-length hex string with one leading zero so whole bytes show: 5 gives "05" and
     * 300 gives "012c".
     */
    public static String intToHex(int value) {
        String temp = Integer.toString(value, 16);
        if (temp.length() == 1) temp = "0" + temp;
        if (temp.length() == 3) temp = "0" + temp;
        if (temp.length() == 5) temp = "0" + temp;
        if (temp.length() == 7) temp = "0" + temp;
        return temp;
    }

    /**
     * Expects an even-length string; with an odd length the last charAt throws
     * StringIndexOutOfBoundsException.
     */
    public static byte[] hexToBytes(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i + 1), 16));
        }
        return data;
    }

    /**
     * An empty input returns the default TFullQR. Decoding errors, including a length byte that
     * runs past the data, are logged as Error006 and the partly filled result is returned.
     */
    public static ArbClass.TFullQR getQrBill(String baseQr) {
        ArbClass.TFullQR result = new ArbClass.TFullQR();
        if (baseQr.equals("")) return result;
        try {
            final byte[] data = Base64.decode(baseQr, Base64.DEFAULT);
            final BigInteger bi = new BigInteger(1, data);
            // The format width is twice the byte count, so leading zero bytes keep their 00 digits
            // in the hex.
            String base64DecodeHex = String.format("%0" + (data.length << 1) + "x", bi);
            // Only payloads whose first tag is 1 are parsed; any other payload returns the default
            // result.
            if (base64DecodeHex.substring(0, 2).equals("01")) {
                int i = 0;
                // each entry: one tag byte, one length byte, then the value
                while (true) {
                    if (base64DecodeHex.equals("")) break;
                    i++;
                    // Stops after 24 entries; this early return also skips the hash-to-GUID step
                    // after the loop.
                    if (i >= 25) return result;
                    int tag = ArbConvert.hexToInt(base64DecodeHex.substring(0, 2));
                    String hexLen = base64DecodeHex.substring(2, 4);
                    // The length byte counts bytes, so it is doubled to get hex digits:
                    // "0103616263" has tag 1, length 3 and content "616263", which decodes to
                    // "abc".
                    int len = ArbConvert.hexToInt(hexLen) * 2;
                    String hexFull = base64DecodeHex.substring(0, 4 + len);
                    String hexContent = base64DecodeHex.substring(4, 4 + len);
                    String valueText = ArbConvert.hexToStr_B(base64DecodeHex.substring(4, 4 + len));
                    if (tag == 1) {
                        result.companyNameHex = hexFull;
                        result.companyName = valueText;
                    }
                    if (tag == 2) {
                        result.taxNumberHex = hexFull;
                        result.taxNumber = valueText;
                    }
                    if (tag == 3) {
                        result.datetimeHex = hexFull;
                        result.datetime = valueText;
                    }
                    if (tag == 4) {
                        result.totalFinalHex = hexFull;
                        result.totalFinal = ArbConvert.StrToDouble(valueText);
                    }
                    if (tag == 5) {
                        result.totalVatHex = hexFull;
                        result.totalVat = ArbConvert.StrToDouble(valueText);
                    }
                    if (tag == 6) {
                        result.hashHex = hexFull;
                        result.hash = valueText;
                    }
                    // Tags 7, 8 and 9 store the raw hex content, while the other tags store the
                    // decoded UTF-8 text.
                    if (tag == 7) {
                        result.signatureHex = hexFull;
                        result.signature = hexContent;
                    }
                    if (tag == 8) {
                        result.keyHex = hexFull;
                        result.key = hexContent;
                    }
                    if (tag == 9) {
                        result.zatcaHex = hexFull;
                        result.zatca = hexContent;
                    }
                    if (tag == 10) {
                        result.billGUIDHex = hexFull;
                        result.billGUID = valueText;
                    }
                    base64DecodeHex = base64DecodeHex.substring(4 + len);
                    // isEnable becomes true once the first entry has parsed without error.
                    result.isEnable = true;
                }
                // When there is a hash but no signature and no GUID, the tag 6 value is moved into
                // the bill GUID fields and the hash fields are cleared.
                if (!result.hashHex.equals("") && result.signatureHex.equals("") && result.billGUIDHex.equals("")) {
                    result.billGUIDHex = result.hashHex;
                    result.billGUID = result.hash;
                    result.hashHex = "";
                    result.hash = "";
                }
            }
        } catch (Exception e) {
            ArbGlobal.addError(ArbMessage.Error006, e);
            return result;
        }
        return result;
    }

    /**
     * Rounds to the nearest multiple of roundDecimal: round(2.345, 0.05) gives 46.9, then 47, then
     * 2.35, within double precision.
     */
    public static double round(double value, double roundDecimal) {

        double d = value / roundDecimal;
        d = Math.round(d);
        d = d * roundDecimal;
        return d;
    }

    public static String boolToStr(boolean isXValue) {
        if (isXValue) {
            return "true";
        } else {
            return "false";
        }
    }
}
