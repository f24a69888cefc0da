/*
 * Reversibly maps text through the words table. encrypt replaces each character with its one-based
 * table position as two digits, or doubles the character when it is absent. decrypt reads its
 * input two characters at a time, so that input must have even length.
 */
package arb.mhm.arbstandard;

public class ArbTextAES
{
    private static String[] words = {"9", "1", "8", "0", "7", "3", "2", "5", "6", "4", "o", "M", "h", "Q", "R", "q", "S", "T", "s", "W", "w", "x", "y", "z", "Y", "a", "H", "N", "U", "b", "G", "Z", "I", "c", "A", "d", "J", "L", "p", "P", "e", "f", "g", "X", "K", "i", "j", "r", "F", "k", "l", "m", "n", "D", "V", "E", "t", "O", "B", "u", "v", "C"};

    private static String ConvertStrToNum(String sin)
    {
        for(int i = 0; i < words.length; i++)
        {
            if(sin.equals(words[i]))
            {
                // Shifting to one-based keeps 00 unused. For example, "9" at index 0 yields "01",
                // and all 62 positions fit in two digits.
                i++;
                if(i >= 10)
                    return Integer.toString(i);
                else
                    return "0" + Integer.toString(i);
            }
        }
        // Doubling keeps the two-character width. For example, "@" becomes "@@", which fails to
        // parse in decrypt and maps back to "@".
        return sin+sin;
    }

    private static int StrToInt(String sin, int def)
    {
        try
        {
            sin = sin.trim();
            return Integer.parseInt(sin);
        }
        catch (Exception e)
        {
            return def;
        }
    }

    private static String ConvertNumToStr(String sin)
    {
        int x = StrToInt(sin, 0);
        // Zero covers both unparsable pairs and "00", and returns the pair's first character.
        if (x == 0)
            return sin.substring(0, 1);
        else
            return words[x - 1];
    }

    public static String encrypt(String sin)
    {
        String sout = "";
        for (int i = 0; i < sin.length(); )
        {
            sout += ConvertStrToNum(sin.substring(i, ++i));
        }
        return sout;
    }

    public static String decrypt(String sin)
    {
        String sout = "";
        for (int i = 0; i < sin.length(); )
        {
            sout += ConvertNumToStr(sin.substring(i, i += 2));
        }
        return sout;
    }
}
