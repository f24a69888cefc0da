package arb.mhm.arbactivity;

import android.content.Context;
import android.content.SharedPreferences;

/**
 *  MY Setting.
 */
public class ArbLangSetting extends ArbCompatActivity {
    public static  int indexLang; //0 en, 1 ar, 2 fr
    public static final int addSizeFont=10;
    public static int sizeFont=6;
    public static   int numberType=0;
    public static   int angleType=0;
    public static String version="";


    public static void reloadRegister(Context  mainAct )
    {
        SharedPreferences prefs =
                mainAct.getSharedPreferences(
                        mainAct.getString(arb.mhm.arbstandard.R.string.app_name),
                        Context.MODE_PRIVATE);
        indexLang=  prefs.getInt("indexLang",indexLang);
        numberType=  prefs.getInt("numberType",numberType);
        angleType=  prefs.getInt("angleType",angleType);
        sizeFont=  prefs.getInt("sizeFont",sizeFont);
         version=  prefs.getString("version",version);


    }
    public static void saveRegister(Context  mainAct )
    {
        SharedPreferences prefs =
                mainAct.getSharedPreferences(
                        mainAct.getString(arb.mhm.arbstandard.R.string.app_name),
                        Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("indexLang",indexLang);
        editor.putInt("numberType",numberType);
        editor.putInt("angleType",angleType);
        editor.putInt("sizeFont",sizeFont);
        editor.putString("version",version);

        editor.commit();
    }

    // doubles single quotes so the value stays a SQL string literal
    private static String escapeSql(String value)
    {
        return value == null ? null : value.replace("'", "''");
    }

    /*
     * return Options table string value base on given Key.
     * @param key as string for search.
     * @return string value from database.
     */
    public static String getStr(String key, String defaultVal)
    {
        try
        {
            return ArbLangGlobal.con.getValueStr(
                    "options",
                    "Name",
                    "key = '"+ escapeSql(key)+"'"
                    ,defaultVal);
        }
        catch(Exception e) {
            return defaultVal;
        }
    }

    /*
     * Delete Options table record base on given Key.
     * @param key as string for search.
     */
    public static void deleteValue(String key) throws Exception
    {
        String sql = " delete from options"+
                " where key = '"+ escapeSql(key)+"'";
        ArbLangGlobal.con.execSQL(sql);
    }
    /*
     * set Options table Name value base on given Key.
     * @param key as string for search.
     * @param name as string for value.
     */
    public static void setValue(String key, String name) throws Exception
    {
        String sql = " insert into options ( key, Name)"+
                " values ('"+ escapeSql(key)+"' , '"+ escapeSql(name)+"')";
        ArbLangGlobal.con.execSQL(sql);

    }

    /*
     * Set Options table record base on given Key.
     * @param key as string for search.
     */
    public static void setStr(String key, String name, boolean removeSameKey)
    {
        try
        {
            if (removeSameKey)  deleteValue(key);
            setValue(key,name) ;
        }
        catch(Exception e) {
        }
    }

    /**
     * return version string , in options table.
     *
     * @return string Version
     */
    public static String getVersion() throws Exception
    {
        if ( ArbLangGlobal.con.checkOptionsExists())
        {
            return getStr("Version","");
        }
        else return "";
    }

    public static void setStr(String key, String name)
    {
        setStr( key, name,true);
    }

    /**
     * Set version value, in options table.
     *
     * @param value string
     */
    public static void setVersion(String value)
    {
        ArbLangSetting.setStr("Version",value);
    }
    
}
