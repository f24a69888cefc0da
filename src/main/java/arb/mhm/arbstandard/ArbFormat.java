/*
 * Turns numbers and timestamp strings into display text. Every Price, Qty and Double overload ends
 * in Price(double, boolean, int), which rounds to numCount decimals, strips trailing zeros and
 * turns zero into an empty string unless isVoidZero is set. The static FormatNumCount supplies the
 * default count, and IsFormatNumSystem switches to String.format. time and date cut fixed slices
 * out of a timestamp string.
 */
package arb.mhm.arbstandard;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;

public class ArbFormat {
    public static int FormatNumCount = 2;
    public static boolean IsFormatNumSystem = false;
    public static String Price(String Value){
        return Price(ArbConvert.StrToDouble(Value));
    }

    public static String Price(String Value,double Total){
        return Price(ArbConvert.StrToDouble(Value),Total);
    }

    public static String Qty(String Value) {
        return Qty(ArbConvert.StrToDouble(Value));
    }

    public static String Double(double Value) {
        return Price(Value,true);
    }

    /**
     * A zero Total is treated as 1, so the value passes through undivided instead of becoming
     * Infinity or NaN.
     */
    public static String Price(double Value,double Total) {
        if (Total==0)
            Total=1;
        return Price(Value/Total);
    }

    public static String Price(double Value) {
        return Price(Value,false);
    }

    public static String Qty(double Value) {
        return Price(Value);
    }

    public static String Price(double Value, boolean isVoidZero) {
        return Price(Value,isVoidZero,FormatNumCount);
    }
    /**
     * With numCount 2, 3.14159 gives "3.14159". Its dot at index 1 lies before 7-3=4, so
     * BigDecimal rounds it HALF_UP to "3.14". 2.5 gives "2.5", whose dot is not before 3-3=0, so
     * it is left unrounded.
     */
    public static String Price(double Value, boolean isVoidZero,int numCount) {
        if (FormatNumCount<0)
            FormatNumCount=0;
        try {
            String Str;
            if (IsFormatNumSystem) {
                Str = String.format("%."+Integer.toString(numCount)+"f", Double.valueOf(Value));
            } else {
                Str = Double.toString(Value);
                // Double.toString uses scientific notation for very large or very small
                // magnitudes. NumberFormat rewrites such a value as plain digits without grouping
                // separators, so the dot search below still works.
                if (Str.indexOf("E") > 0) {
                    NumberFormat nft = NumberFormat.getInstance();
                    nft.setGroupingUsed(false);
                    Str = nft.format(Value);
                }
                if (Str.indexOf(".") > 0) {
                    int Dot = Str.indexOf(".");
                    if (Dot > 0) {
                        // Rounding happens only when more than numCount digits follow the dot.
                        int lenStr = Str.length() - (numCount + 1);
                        if (Dot < lenStr)
                            Str = new BigDecimal(Str).setScale(numCount, RoundingMode.HALF_UP).toPlainString();
                    }
                }
            }
            if (Str.indexOf(".") > 0)
                if (Str.indexOf(".0") == Str.length() - 2)
                    Str = Str.replace(".0", "");
            if (Str.indexOf(".") > 0)
                if (Str.indexOf(".00") == Str.length() - 3)
                    Str = Str.replace(".00", "");
            if (Str.indexOf(".") > 0)
                if (Str.indexOf(".000") == Str.length() - 4)
                    Str = Str.replace(".000", "");
            if (Str.indexOf(".") > 0)
            {
                boolean isNot0 = true;
                int StartDot=Str.indexOf(".");
                // Walks back from the last character, dropping zeros until the first non-zero
                // digit, so "1.500" becomes "1.5".
                for (int i = Str.length() - 1; i > StartDot; i--) {
                    if (isNot0) {
                        if (Str.substring(i, i + 1).equals("0"))
                            Str = Str.substring(0, i);
                        else
                            isNot0=false;
                    }
                }
            }
            // Negative zero left by rounding, such as -0.001 at two places, is treated as plain
            // zero.
            if (Str.equals("-0"))
                Str = "0";
            // By default zero comes back as "", so zero amounts show as blank; isVoidZero true
            // keeps "0".
            if (Str.equals("0")) {
                if (isVoidZero)
                    return Str;
                else
                    return "";
            } else
                return Str;
        } catch (Exception ex) {
            // Any failure is logged through ArbGlobal and reported as "0".
            ArbGlobal.addError(ArbMessage.Error010, ex);
            return "0";
        }
    }

    public static String priceNone(double Value) {
        return Double.toString(Value);
    }
    public static String qtyNone(double Value) {
        return Double.toString(Value);
    }
    public static String time(String Str) {
        try {
            if (Str.trim().equals(""))
                return "";
            // Expects a "yyyy-MM-dd HH:mm:ss" layout, where characters 11 to 15 are HH:mm. Shorter
            // strings are returned unchanged. A null input comes back as null because the
            // exception is swallowed.
            if (Str.length() >= 16) {
                Str = Str.substring(11, 16);
            }
        } catch (Exception ex) {
        }
        return Str;
    }

    public static String date(String Str) {
        try {
            if (Str.trim().equals(""))
                return "";
            // Keeps the first ten characters, which is the yyyy-MM-dd part of such a timestamp.
            if (Str.length() > 10) {
                Str = Str.substring(0, 10);
            }
        } catch (Exception ex) {
        }
        return Str;
    }
}
