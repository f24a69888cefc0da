/*
 * Holds app-wide display settings in static fields and keeps string options as key/Name rows in an
 * options table through the shared connection con. reloadRegister and saveRegister move the fields
 * to and from the private preferences file named by the app_name string. setStr by default deletes
 * any rows for a key before inserting the new one.
 */
package com.dalvevex.arbactivity;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalvevex.arbstandard.R;

public class ArbLangSetting extends ArbCompatActivity {
    public final static int addSizeFont = 10;
    public static int indexLang = 0;
    public static int numberType = 0;
    public static int angleType = 0;
    /**
     * Starts at 6, which is addSizeFont minus 4.
     */
    public static int sizeFont = addSizeFont - 4;
    public static String version = "";

    public static void reloadRegister(Context context) {
        SharedPreferences pre;

        pre = context.getSharedPreferences(context.getString(R.string.app_name), MODE_PRIVATE);
        // Each field's current value is the fallback, so a key missing from preferences leaves
        // that field as it was.
        indexLang = pre.getInt("indexLang", indexLang);
        numberType = pre.getInt("numberType", numberType);
        angleType = pre.getInt("angleType", angleType);
        sizeFont = pre.getInt("sizeFont", sizeFont);
        version = pre.getString("version", version);
    }

    public static void saveRegister(Context context) {
        SharedPreferences pre;
        SharedPreferences.Editor edit;

        pre = context.getSharedPreferences(context.getString(R.string.app_name), MODE_PRIVATE);
        edit = pre.edit();

        edit.putInt("indexLang", indexLang);
        edit.putInt("numberType", numberType);
        edit.putInt("angleType", angleType);
        edit.putInt("sizeFont", sizeFont);
        edit.putString("version", version);

        // commit writes synchronously before returning.
        edit.commit();
    }

    // Doubles single quotes so a value can be embedded in an SQL string literal
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    public static String getStr(String CKey, String CAlternative) {
        // Reads the Name column for the matching key and returns CAlternative through getValueStr
        // as the fallback; a key such as O'Brien is sent as O''Brien.
        return ArbLangGlobal.con.getValueStr("options", "Name", "key = '" + escapeSql(CKey) + "'", CAlternative);
    }

    public static void deleteValue(String CKey) {
        String CSql = " delete from options where " +
                " key = '" + escapeSql(CKey) + "'";

        ArbLangGlobal.con.execute(CSql);
    }

    public static void setValue(String CKey, String CValue) {
        String CSql =
                " insert into options ( " +
                        " key, " +
                        " Name) values (" +
                        "'" + escapeSql(CKey) + "' , " +
                        "'" + escapeSql(CValue) + "')";
        ArbLangGlobal.con.execute(CSql);
    }

    /**
     * With AFirst true, earlier rows for the key are removed first, so this path leaves one row
     * for it; with false, another row is added beside any existing ones.
     */
    public static void setStr(String CKey, String CValue, boolean AFirst) {
        if (AFirst) {
            deleteValue(CKey);
        }
        setValue(CKey, CValue);
    }

    public static String getVersion() {
        String CVer = "";
        // The lookup runs only when the options table exists; otherwise the empty string is
        // returned.
        if (ArbLangGlobal.con.checkOptionsExists()) {
            CVer = getStr("Version", CVer);
        }
        return CVer;
    }

    public static void setStr(String CKey, String CValue) {
        setStr(CKey, CValue, true);
    }

    public static void setVersion(String Value) {
        // Stored in the options table under key "Version", separate from the preferences field
        // version.
        setStr("Version", Value);
    }
}
