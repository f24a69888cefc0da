/*
 * Keeps one shared ArbLang in a static field and fills it from the raw resources named lang_en,
 * lang_ar and lang_fr, choosing the conversion type from ArbLangSetting.indexLang.
 */
package arb.mhm.arbactivity;

import android.content.Context;

import arb.mhm.arbstandard.ArbFile;
import arb.mhm.arbstandard.ArbGlobal;

public class ArbLangGlobal extends ArbGlobal {
    public static  ArbLang lang = null;

    public static void loadFileLang( Context mainAct)
    {
            // Each call replaces lang with a new instance, so a reference taken earlier still
            // points at the old one.
            lang = new ArbLang(mainAct);
        int file_lang_en=  ArbFile.getRawID(  mainAct,"lang_en");
        int file_lang_ar=  ArbFile.getRawID(  mainAct,"lang_ar");
        int file_lang_fr=  ArbFile.getRawID(  mainAct,"lang_fr");
        // Index 2 or above gives EngToLat, 1 gives EngToArb, and 0 or any negative value falls
        // through to None.
        if (ArbLangSetting.indexLang >= 2) lang.load(file_lang_en,file_lang_ar,file_lang_fr, ArbLang.TConvertType.EngToLat);
        else
        if (ArbLangSetting.indexLang == 1) lang.load(file_lang_en,file_lang_ar,file_lang_fr ,ArbLang.TConvertType.EngToArb);
        else  lang.load(file_lang_en,file_lang_ar ,file_lang_fr,ArbLang.TConvertType.None);
    }

}
