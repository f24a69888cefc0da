/*
 * Converts text into a byte stream of single-byte glyph codes for right-to-left output. textToByte
 * splits input on newlines, and getArabic1 cuts each line into pieces of at most 40 characters.
 * For each piece, text40ToByte reverses runs of digits when the piece holds any table letter.
 * text40ToByte2 then walks the piece from its end, taking each letter's code from one of three
 * parallel tables chosen by whether its neighbours are separators. Text with no table letter is
 * returned as its platform-default bytes instead.
 */
package arb.mhm.arbstandard;

public class ArbArabic {
    /**
     * Lookup keys: index i here selects the code at index i in firstAr, lastAr and middleAr, so
     * the four arrays must stay in the same order.
     */
    private static String[] characterAR ={ "\u0627" ,"\u0628" ,"\u062a" ,"\u062b" ,"\u062c" ,"\u062d" ,"\u062e" ,"\u062f" ,"\u0630" ,"\u0631" ,"\u0632" ,"\u0633" ,"\u0634" ,"\u0635" ,"\u0636" ,"\u0637" ,"\u0638" ,"\u0639" ,"\u063a" ,"\u0641" ,"\u0642" ,"\u0643" ,"\u0644" ,"\u0645" ,"\u0646" ,"\u0647" ,"\u0648" ,"\u064a" ,"\u0629" ,"\u0622","\u0623","\u0625","\u0626","\u0621","\u0624" ,"," ,"."
            ,"0" ,"1" ,"2" ,"3" ,"4" ,"5" ,"6" ,"7" ,"8" ,"9" };
    /**
     * Code used when the character after this one in the string is a space or punctuation, or when
     * the character is the last in the string.
     */
    private static byte[]  firstAr ={   -57          ,-87           ,-86           ,-85           ,-83           ,-82           ,-81           ,-49           ,-48           ,-47           ,-46           ,-68           ,-67
            ,-66           ,-21           ,-41           ,-40           ,-33           ,-18           ,-70           ,-8            ,-4            ,-5            ,-17           ,-14           ,-13           ,-24           ,-10           ,-55           ,-88           ,-62
            ,-61           ,-58           ,-84           ,-63           ,-60           ,-127          ,-80           ,-79           ,-78           ,-77           ,-76           ,-75
            ,-74           ,-73           ,-72           ,-71};
    /**
     * Code used when the following character is not a separator but the preceding one is, or when
     * the character is first in the string.
     */
    private static byte[]  lastAr ={    -88           ,-56           ,-54           ,-53           ,-52           ,-51           ,-50           ,-49           ,-48           ,-47           ,-46           ,-45           ,-44           ,-43           ,-42           ,-41           ,-40
            ,-39           ,-38           ,-31           ,-30           ,-29           ,-28           ,-27           ,-26           ,-25           ,-24           ,-22           ,-55           ,-94           ,-91           ,-61           ,-58           ,-84           ,-63
            ,-60           ,-127          ,-80           ,-79           ,-78           ,-77           ,-76           ,-75           ,-74           ,-73           ,-72           ,-71};
    /**
     * Code used when neither neighbour is a separator.
     */
    private static byte[]  middleAr={   -88           ,-56           ,-54           ,-53           ,-52           ,-51           ,-50           ,-49           ,-48           ,-47           ,-46           ,-45
            ,-44           ,-43           ,-42           ,-41           ,-40           ,-20           ,-9            ,-31           ,-30           ,-29           ,-28           ,-27           ,-26           ,-12
            ,-24           ,-22           ,-55           ,-94           ,-91           ,-61           ,-58           ,-84           ,-63           ,-60             ,-127          ,-80           ,-79           ,-78           ,-77           ,-76           ,-75           ,-74           ,-73           ,-72           ,-71};
    /**
     * Scans from the end and returns true on the first character that matches a table entry. The
     * bound length-12 leaves out the trailing comma, period and ten digits, so text of only digits
     * and punctuation counts as not Arabic.
     */
    private static boolean isArabic(String Str) throws Exception {
        for (int i = Str.length(); i > 0; i--) {
            String temp = Str.substring(i-1, i);
            for (int j = 0; j < characterAR.length-12; j++)
                if (temp.equals(characterAR[j])) return true;
        }
        return false;
    }

    /**
     * Text of at most 40 characters is converted whole, with no trailing 10. Longer text is cut
     * into 40-character pieces, each followed by byte 10, so 90 characters give pieces of 40, 40
     * and 10 with three 10 bytes.
     */
    private static byte[] getArabic1(String Str) throws Exception{
        if (Str.length() <= 40) return text40ToByte(Str);
        // Buffer is sized at twice the character count, and the result is copied into an
        // exact-length array at the end.
        byte[] arr = new byte[Str.length()*2];
        int index = -1;
        while (Str.length()> 40){
            String last = Str.substring(0, 40);
            Str = Str.substring(40,Str.length());
            byte[] arr2 = text40ToByte(last);
            for (int i=0;i<arr2.length;i++){
                index++;
                arr[index]=arr2[i];
            }
            index++;
            arr[index]=10;
        }
        byte[] arr2 = text40ToByte(Str);
        for (int i=0;i<arr2.length;i++){
            index++;
            arr[index]=arr2[i];
        }
        index++;
        arr[index]=10;
        byte[] arr3 = new byte[index+1];
        for (int i=0;i<arr3.length;i++){
            arr3[i]=arr[i];
        }
        return arr3;
    }

    public static byte[] text40ToByte(String Str) throws Exception{
        if (!isArabic(Str)) return Str.getBytes();
        try {
            boolean isFirstSg = false;
            int index20 = -1;
            int index21 = -1;
            int index=0;
            // Scans for runs of digits and reverses a run in place when a non-digit follows it, so
            // the digits read left to right after text40ToByte2 reverses the whole string. For
            // "x12 y", reaching the space at index 3 reverses indexes 1-2 to give "x21 y".
            while (index< Str.length()) {
                String last = Str.substring(index, index+1);
                boolean isSg = false;
                for (int i = 0; i < 10; i++)
                    if (last.equals(Integer.toString(i))) {
                        isSg = true;
                    }
                if (isSg) {
                    if (index20 == -1) index20 = index;
                    index21 = index;
                    isFirstSg=true;
                }else if(isFirstSg){
                    // each number is turned now; one that ends the line is turned below
                    Str = Str.substring(0, index20) + new StringBuilder(Str.substring(index20, index)).reverse() + Str.substring(index);
                    index20 = -1;
                    index21 = -1;
                    isFirstSg=false;
                }
                index++;
            }
            // A run that reaches the end of the string had no non-digit after it, so it is
            // reversed here before conversion.
            if (index20 != -1 && index21 != -1) {
                String c20 = Str.substring(index20, index21+1);
                String c2New = "";
                int index2 = c20.length();
                while (index2> 0) {
                    c2New += c20.substring(index2 - 1, index2);
                    index2--;
                }
                String t1 = Str.substring(0, index20);
                String t3 = Str.substring(index21+1, Str.length());
                return text40ToByte2(t1 + c2New + t3);
            } else {
                return text40ToByte2(Str);
            }
        }catch (Exception e){
            // Any failure is logged, and the text is converted without the digit reversal.
            ArbGlobal.addError("Error0999921",e);
            return text40ToByte2(Str);
        }
    }

    public static byte[] text40ToByte2(String s) throws Exception {
        byte[] arr = new byte[s.length()];
        int index = s.length();
        int index2 = -1;
        boolean y1 = true;
        // Walks from the last character to the first, so output bytes come in reverse order of the
        // string. y1 is true when the character just handled (the one to its right in the string)
        // is a space or one of . , ? ! :, or when none has been handled yet. y2 is true for the
        // first character or for one preceded by such a separator.
        while (index > 0) {
            String last = s.substring(index - 1, index);
            boolean y2 = index == 1;
            if (!y2) {
                String last2 = s.substring(index - 2, index - 1);
                if (last2.equals(" ") || last2.equals(".") || last2.equals(",") || last2.equals("?") || last2.equals("!")|| last2.equals(":")) y2 = true;
            }
            byte temp = 0;
            if (!last.equals(" ")) {
                for (int i = 0; i < characterAR.length; i++) {
                    if (last.equals(characterAR[i])) {
                        // For three table letters "XYZ": Z comes first with y1 true and takes
                        // firstAr. Y has no separator on either side and takes middleAr. X is at
                        // index 1, so y2 is true and it takes lastAr, and the output is the Z, Y,
                        // X codes.
                        if (y1 == false && y2 == false) temp = middleAr[i];
                        else if (y1 == false && y2 == true) temp = lastAr[i];
                        else if (y1 == true) temp = firstAr[i];
                    }
                }
            } else temp = -1;
            if (last.equals(" ") || last.equals(".")|| last.equals(",")|| last.equals("?")|| last.equals("!")|| last.equals(":")) y1 = true;
            else y1 = false;
            // A zero code means the character is not in the table. Parentheses are swapped to keep
            // their direction after reversal, and only the first byte of the character's UTF-8
            // encoding is written.
            if (temp != 0) {
                index2++;
                arr[index2] = temp;
            } else {
                if (last.equals("(")) last = ")";
                else if (last.equals(")")) last = "(";
                byte[] data = last.getBytes("UTF-8");
                index2++;
                arr[index2] = data[0];
            }
            index--;
        }
        index2++;
        // Trims to the count written, which equals the string length since each character adds one
        // byte.
        byte[] arr2 = new byte[index2];
        for (int i=0;i<index2;i++) arr2[i]=arr[i];
        return arr2;
    }

    /**
     * Leading newlines and empty lines become a lone byte 10. Every other line is trimmed,
     * converted by getArabic1 and followed by 10, and the text after the last newline is converted
     * and followed by 10 too. Text with no newline goes straight to getArabic1 with no 10 added
     * here.
     */
    public static byte[] textToByte(String Str) throws Exception{
        try {
            if (Str.indexOf("\n") < 0) return getArabic1(Str);
            byte[] arr = new byte[Str.length() * 2];
            int index = -1;
            while (Str.indexOf("\n") >= 0) {
                if (Str.indexOf("\n") == 0) {
                    Str = Str.substring(Str.indexOf("\n") + 1, Str.length());
                } else {
                    String last = Str.substring(0, Str.indexOf("\n")).trim();
                    Str = Str.substring(Str.indexOf("\n") + 1, Str.length());
                    byte[] arr2 = getArabic1(last);
                    for (int i = 0; i < arr2.length; i++) {
                        index++;
                        arr[index] = arr2[i];
                    }
                }
                index++;
                arr[index] = 10;
            }
            byte[] arr2 = getArabic1(Str);
            for (int i = 0; i < arr2.length; i++) {
                index++;
                arr[index] = arr2[i];
            }
            index++;
            arr[index] = 10;
            byte[] arr3 = new byte[index + 1];
            for (int i = 0; i < arr3.length; i++) {
                arr3[i] = arr[i];
            }
            return arr3;
        }catch (Exception e) {
            // On failure, returns the UTF-8 bytes of whatever text is still left in Str, since
            // lines already consumed have been cut from it.
            return Str.getBytes("UTF-8");
        }
    }
}
