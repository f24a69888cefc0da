/*
 * Looks up per-language raw resource IDs, reports which UI language the app is set to, and guesses
 * whether a device's country or a word is Arabic or French. The language index comes from the
 * string resource arb_lang_index, and every isAuto predicate compares it with one ArbConst
 * constant. getFileLangCode turns a language ID into the suffix that getFileLang and
 * getFileLangAcc join with a prefix to name a raw resource. The country checks first defer to the
 * index and then to the device locale. The word check scans a few leading characters against fixed
 * letter sets.
 */
package arb.mhm.arbstandard;

import android.content.Context;

public class ArbInfo {
    /**
     * Joins "lang_" with the suffix from getFileLangCode and passes that name to ArbFile.getRawID;
     * for langPortuguese the name is lang_br, and an ID with no branch there resolves lang_tr.
     */
    public static int getFileLang(Context act, int langID){
        return ArbFile.getRawID(act, "lang_" + getFileLangCode(act, langID));
    }

    /**
     * Same lookup with the acc_ prefix, so langChinese asks for acc_ch.
     */
    public static int getFileLangAcc(Context act, int langID){
        return ArbFile.getRawID(act, "acc_" + getFileLangCode(act, langID));
    }

    /**
     * Parses the arb_lang_index string resource with ArbConvert.StrToInt; nothing is cached, so
     * every isAuto call below reads and parses the resource again.
     */
    public static int getIndexLang(Context act){
        return ArbConvert.StrToInt(act.getString(R.string.arb_lang_index));
    }

    /**
     * Each isAuto predicate is true only when that resource index equals its own ArbConst
     * constant.
     */
    public static boolean isAutoEnglish(Context act){
        return (getIndexLang(act) == ArbConst.langEnglish);
    }

    public static boolean isAutoArabic(Context act){
        return (ArbConst.langArabic == getIndexLang(act));
    }

    public static boolean isAutoFrench(Context act){
        return (ArbConst.langFrench == getIndexLang(act));
    }
    public static boolean isAutoTurkish(Context act){
        return (ArbConst.langTurkish == getIndexLang(act));
    }
    public static boolean isAutoRussian(Context act){
        return (ArbConst.langRussian == getIndexLang(act));
    }
    public static boolean isAutoGerman(Context act){
        return (ArbConst.langGerman == getIndexLang(act));
    }
    public static boolean isAutoSpanish(Context act){
        return (ArbConst.langSpanish == getIndexLang(act));
    }
    public static boolean isAutoItalian(Context act){
        return (ArbConst.langItalian == getIndexLang(act));
    }
    public static boolean isAutoChinese(Context act) {
        return (ArbConst.langChinese == getIndexLang(act));
    }
    public static boolean isAutoPortuguese(Context act) {
        return (ArbConst.langPortuguese == getIndexLang(act));
    }
    public static boolean isAutoIndonesian(Context act) {
        return (ArbConst.langIndonesian == getIndexLang(act));
    }
    public static boolean isAutoJapanese(Context act) {
        return (ArbConst.langJapanese == getIndexLang(act));
    }
    public static boolean isAutoDutch(Context act) {
        return (ArbConst.langDutch == getIndexLang(act));
    }
    //--------------
    public static boolean isCountryArabic(Context act){
        // An Arabic language index short-circuits to true before the locale is read; any exception
        // is logged as Error001 and the method returns false.
        try {
            if (isAutoArabic(act))
                return true;

            // The region is uppercased so a lower-case code still matches, and each call logs it
            // through addMes. Every country is tested both as a two-letter code with equals and as
            // a name fragment with indexOf, so "EG" matches by code and any string containing
            // "EGYPT" matches by name.
            String displayCountry = act.getResources().getConfiguration().locale.getCountry().toUpperCase();
            ArbGlobal.addMes("displayCountry: " + displayCountry);
            return displayCountry.equals("SA") || displayCountry.indexOf("SAUDI") >= 0 ||
                    displayCountry.equals("JO") || displayCountry.indexOf("JORDAN") >= 0 ||
                    displayCountry.equals("IQ") || displayCountry.indexOf("IRAQ") >= 0 ||
                    displayCountry.equals("LB") || displayCountry.indexOf("LEBANON") >= 0 ||
                    displayCountry.equals("SY") || displayCountry.indexOf("SYRIA") >= 0 ||
                    displayCountry.equals("MA") || displayCountry.indexOf("MOROCCO") >= 0 ||
                    displayCountry.equals("DZ") || displayCountry.indexOf("ALGERIA") >= 0 ||
                    displayCountry.equals("LY") || displayCountry.indexOf("LIBYA") >= 0 ||
                    displayCountry.equals("EG") || displayCountry.indexOf("EGYPT") >= 0 ||
                    displayCountry.equals("AE") || displayCountry.indexOf("U.A.E") >= 0 || displayCountry.indexOf("UNITED ARAB EMIRATES") >= 0 ||
                    displayCountry.equals("QA") || displayCountry.indexOf("QATAR") >= 0 ||
                    displayCountry.equals("BH") || displayCountry.indexOf("BAHRAIN") >= 0 ||
                    displayCountry.equals("KW") || displayCountry.indexOf("KUWAIT") >= 0 ||
                    displayCountry.equals("SD") || displayCountry.indexOf("SUDAN") >= 0 ||
                    displayCountry.equals("YE") || displayCountry.indexOf("YEMEN") >= 0 ||
                    displayCountry.equals("OM") || displayCountry.indexOf("OMAN") >= 0;
        } catch (Exception e) {
            ArbGlobal.addError(ArbMessage.Error001, e);
        }
        return false;
    }

    /**
     * Same flow as isCountryArabic: a French index returns true at once, otherwise the uppercased
     * locale country is matched by code or name fragment, for example "CI" or a value containing
     * "IVORY COAST".
     */
    public static boolean isCountryFrench(Context act){
        try {
            if (isAutoFrench(act))
                return true;

            String displayCountry = act.getResources().getConfiguration().locale.getCountry().toUpperCase();
            ArbGlobal.addMes("displayCountry: " + displayCountry);
            return displayCountry.equals("FR") || displayCountry.indexOf("FRANCE") >= 0 ||
                    displayCountry.equals("BE") || displayCountry.indexOf("BELGIUM") >= 0 ||
                    displayCountry.equals("LU") || displayCountry.indexOf("LUXEMBOURG") >= 0 ||
                    displayCountry.equals("MC") || displayCountry.indexOf("MONACO") >= 0 ||
                    displayCountry.equals("SN") || displayCountry.indexOf("SENEGAL") >= 0 ||
                    displayCountry.equals("CI") || displayCountry.indexOf("IVORY COAST") >= 0 ||
                    displayCountry.equals("ML") || displayCountry.indexOf("MALI") >= 0 ||
                    displayCountry.equals("CM") || displayCountry.indexOf("CAMEROON") >= 0;
        } catch (Exception e) {
            ArbGlobal.addError(ArbMessage.Error001, e);
        }
        return false;
    }

    /**
     * Only the first four characters are examined, and the method returns true at the first one
     * that isCountryArabicC-style letter check accepts; "abcد" is true on the fourth character,
     * while "abcdد" is false because the fifth is never read. An empty word gives false, and a
     * null word throws inside the try, is logged, and gives false.
     */
    public static boolean isWordArabic(String word){
        try {
            if (word.length() == 0)
                return false;
            if (isWordArabicC(word.substring(0, 1)))
                return true;

            // The length guards keep each substring inside the word, so a word of one to three
            // characters is checked only as far as it goes.
            if (word.length() >= 2)
                if (isWordArabicC(word.substring(1, 2)))
                    return true;

            if (word.length() >= 3)
                if (isWordArabicC(word.substring(2, 3)))
                    return true;

            if (word.length() >= 4)
                if (isWordArabicC(word.substring(3, 4)))
                    return true;
        } catch (Exception e) {
            ArbGlobal.addError(ArbMessage.Error001, e);
        }
        return false;
    }

    /**
     * Expects a one-character string. Blank input and the ASCII letters a to z in either case
     * return false; after that only the listed Arabic letters return true, and digits, punctuation
     * or other marks fall through to false.
     */
    private static boolean isWordArabicC(String word) {
        if (word.trim().equals("")) return false;
        if (isWordEnglishC(word)) return false;

        if (word.equals("ا")) return true;
        if (word.equals("ب")) return true;
        if (word.equals("ت")) return true;
        if (word.equals("ث")) return true;
        if (word.equals("ج")) return true;
        if (word.equals("ح")) return true;
        if (word.equals("خ")) return true;
        if (word.equals("د")) return true;
        if (word.equals("ذ")) return true;
        if (word.equals("ر")) return true;
        if (word.equals("ز")) return true;
        if (word.equals("س")) return true;
        if (word.equals("ش")) return true;
        if (word.equals("ص")) return true;
        if (word.equals("ض")) return true;
        if (word.equals("ط")) return true;
        if (word.equals("ظ")) return true;
        if (word.equals("ع")) return true;
        if (word.equals("غ")) return true;
        if (word.equals("ف")) return true;
        if (word.equals("ق")) return true;
        if (word.equals("ك")) return true;
        if (word.equals("ل")) return true;
        if (word.equals("م")) return true;
        if (word.equals("ن")) return true;
        if (word.equals("ه")) return true;
        if (word.equals("و")) return true;
        if (word.equals("ي")) return true;
        if (word.equals("أ")) return true;
        if (word.equals("إ")) return true;
        if (word.equals("آ")) return true;
        if (word.equals("ء")) return true;
        if (word.equals("ئ")) return true;
        if (word.equals("ؤ")) return true;
        if (word.equals("ى")) return true;

        return false;
    }

    /**
     * Lower-cases first so both cases match, then accepts only the 26 unaccented ASCII letters;
     * accented Latin letters return false.
     */
    private static boolean isWordEnglishC(String word) {
        word = word.toLowerCase();
        if (word.equals("a")) return true;
        if (word.equals("b")) return true;
        if (word.equals("c")) return true;
        if (word.equals("d")) return true;
        if (word.equals("e")) return true;
        if (word.equals("f")) return true;
        if (word.equals("g")) return true;
        if (word.equals("h")) return true;
        if (word.equals("i")) return true;
        if (word.equals("j")) return true;
        if (word.equals("k")) return true;
        if (word.equals("l")) return true;
        if (word.equals("m")) return true;
        if (word.equals("n")) return true;
        if (word.equals("o")) return true;
        if (word.equals("p")) return true;
        if (word.equals("q")) return true;
        if (word.equals("r")) return true;
        if (word.equals("s")) return true;
        if (word.equals("t")) return true;
        if (word.equals("u")) return true;
        if (word.equals("v")) return true;
        if (word.equals("w")) return true;
        if (word.equals("x")) return true;
        if (word.equals("y")) return true;
        if (word.equals("z")) return true;

        return false;
    }

    /**
     * Returns the suffix used in raw resource names; the codes are not all ISO codes (Chinese
     * gives "ch", Portuguese gives "br"). Any ID without a branch falls through to "tr", so a
     * language added elsewhere silently loads the Turkish files until a branch is added here, and
     * the matching lang_ and acc_ resources exist. The Context argument is not read.
     */
    public static String getFileLangCode(Context act, int langID){
        if (langID == ArbConst.langFrench)
            return "fr";// French
        else if (langID == ArbConst.langRussian)
            return "ru";// Russian
        else if (langID == ArbConst.langGerman)
            return "de";// German
        else if (langID == ArbConst.langSpanish)
            return "es";// Spanish
        else if (langID == ArbConst.langItalian)
            return "it";// Italian
        else if (langID == ArbConst.langChinese)
            return "ch";// Chinese
        else if (langID == ArbConst.langPortuguese)
            return "br";// Brazil
        else if (langID == ArbConst.langIndonesian)
            return "id";// Indonesian
        else if (langID == ArbConst.langJapanese)
            return "ja";// Japanese
        else if (langID == ArbConst.langDutch)
            return "nl";// Dutch
        else if (langID == ArbConst.langHindi)
            return "hi";// Hindi
        else if (langID == ArbConst.langKurdish)
            return "ku";// Kurdish
        else if (langID == ArbConst.langUrdu)
            return "ur";// Urdu
        else
            return "tr";// Turkish
    }
}
