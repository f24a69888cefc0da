/*
 * Keeps developer flags in static fields and copies them to and from a private SharedPreferences
 * file. reloadDeveloperOption reads each key and falls back to the field's current value when the
 * key is absent. writeDeveloperOption stores all seven flags and commits them. Both methods log
 * any exception through ArbGlobal.addError instead of throwing it.
 */
package com.dalvevex.arbstandard;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalvevex.arbactivity.ArbCompatActivity;

/**
 * کلاس متغیر های عمومی کدنویسی
 */
public class ArbDeveloper {

    public static boolean isMes = false;
    public static boolean isViewMes = false;
    public static boolean isSql = false;
    public static boolean isApp = false;
    public static boolean isAds = false;
    public static boolean isDraw = false;
    public static boolean isOther = false;

    public static void reloadDeveloperOption(ArbCompatActivity activity){
        try{
            // isSql is seeded from ArbSecurity.isDeveloperApp, so that result becomes the default
            // when isSqlDeveloper has never been stored. A stored value read below overrides it.
            isSql = ArbSecurity.isDeveloperApp(activity);
            SharedPreferences pref = activity.getSharedPreferences("DeveloperOption", Context.MODE_PRIVATE);
            isViewMes = pref.getBoolean("isViewMes", isViewMes);
            isApp = pref.getBoolean("isAppDeveloper", isApp);
            isDraw = pref.getBoolean("isDrawDeveloper", isDraw);
            isAds = pref.getBoolean("isAdsDeveloper", isAds);
            isOther = pref.getBoolean("isOtherDeveloper", isOther);
            isMes = pref.getBoolean("isMesDeveloper", isMes);
            isSql = pref.getBoolean("isSqlDeveloper", isSql);
        }
        catch(Exception e){
            ArbGlobal.addError("ArbStandard001" ,e);
        }
    }

    public static void writeDeveloperOption(ArbCompatActivity activity){
        try{
            SharedPreferences pref = activity.getSharedPreferences("DeveloperOption", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("isViewMes", isViewMes);
            editor.putBoolean("isAppDeveloper", isApp);
            editor.putBoolean("isDrawDeveloper", isDraw);
            editor.putBoolean("isAdsDeveloper", isAds);
            editor.putBoolean("isOtherDeveloper", isOther);
            editor.putBoolean("isMesDeveloper", isMes);
            editor.putBoolean("isSqlDeveloper", isSql);
            // commit writes synchronously, so a reload made right after this call sees the new
            // values.
            editor.commit();
        }
        catch(Exception e){
            ArbGlobal.addError("ArbStandard001" ,e);
        }
    }
}
