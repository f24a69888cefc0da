/*
 * String helpers that count newlines, split text on a delimiter, build name:value; pairs and look
 * up string resources by name.
 */
package arb.mhm.arbstandard;

import android.content.Context;

public class ArbText
{
    /**
     * Counts newline characters, not lines: "a\nb" gives 1, and text with no newline gives 0.
     */
    public static int getNumberLine(String sin)
    {
        int ln = 0;
        String str = sin;
        int xlen = str.indexOf("\n");
        while(xlen >= 0)
        {
            ln++;
            str = str.substring(xlen + 1, str.length());
            xlen = str.indexOf("\n");
        }
        return ln;
    }

    /**
     * Makes two passes: the first counts the pieces to size the array, the second fills it. Each
     * piece is trimmed, a leading delimiter gives an empty piece, and trailing text counts only if
     * it is not blank. Example: ("a, b,", ",") counts 2 and returns {"a","b"}. Blank input with no
     * delimiter returns null.
     */
    public static String[] getArray(String str, String part)
    {
        String strs = str;
        int length = 0;
        while(strs.contains(part))
        {
            int x = strs.indexOf(part);
            length++;
            strs = strs.substring(x + part.length(), strs.length());
        }
        if(!strs.trim().equals(""))
            length++;
        if(length==0)
            return null;
        String[] cod = new String[length];
        strs = str;
        int xx = -1;
        while(strs.contains(part))
        {
            int x = strs.indexOf(part);
            xx++;
            if(x==0)
            {
                cod[xx] = "";
            }
            else
            {
                cod[xx] = strs.substring(0, x);
                cod[xx] = cod[xx].trim();
            }
            strs = strs.substring(x + part.length(), strs.length());
        }
        if(!strs.trim().equals(""))
        {
            xx++;
            cod[xx] = strs.trim();
        }
        return cod;
    }
    // ///////////////////////////////////////////////////////////extra
    public static String PutExtra(String name, String value)
    {
        // Joins the parts as they are: ("n", "5") gives "n:5;". The typed overloads convert the
        // value to text first.
        return name + ":" + value + ";";
    }

    public static String PutExtra(String name, boolean data)
    {
        return PutExtra(name, ArbConvert.boolToStr(data));
    }

    public static String PutExtra(String name, int data)
    {
        return PutExtra(name, Integer.toString(data));
    }

    public static String PutExtra(String name, double data)
    {
        return PutExtra(name, Double.toString(data));
    }

    // //////////////////////string resources looked up by name
    public static String getString(Context context, String name)
    {
        try
        {
            // getIdentifier returns 0 when no string resource has that name, and getString(0) then
            // throws. So an unknown name logs Error009 and returns "".
            return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
        }
        catch(Exception e)
        {
            ArbGlobal.addError(ArbMessage.Error009, e);
            return "";
        }
    }

}
