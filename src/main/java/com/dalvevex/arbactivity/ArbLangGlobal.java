/*
 * Builds the shared ArbLang table from the raw resources lang_en, lang_ar and lang_fr, and picks
 * its conversion mode from ArbLangSetting.indexLang, so reloadRegister should run first if the
 * saved index matters.
 */
package com.dalvevex.arbactivity;

import android.content.Context;

import com.dalvevex.arbstandard.ArbFile;
import com.dalvevex.arbstandard.ArbGlobal;

public class ArbLangGlobal extends ArbGlobal {
    public static ArbLang lang;

    public static void loadFileLang(Context context) {
        lang = new ArbLang(context);

        int iEn = ArbFile.getRawID(context, "lang_en");
        int iAr = ArbFile.getRawID(context, "lang_ar");
        int iFr = ArbFile.getRawID(context, "lang_fr");
        // An index of 2 or more (for example 3) selects EngToLat, exactly 1 selects EngToArb, and
        // 0 or negative selects None.
        if (ArbLangSetting.indexLang >= 2) {
            lang.load(iEn, iAr, iFr, ArbLang.TConvertType.EngToLat);
        } else if (ArbLangSetting.indexLang == 1) {
            lang.load(iEn, iAr, iFr, ArbLang.TConvertType.EngToArb);
        } else {
            lang.load(iEn, iAr, iFr, ArbLang.TConvertType.None);
        }
    }
}
