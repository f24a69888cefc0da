/*
 * Adds a resource lookup by normalized text to the shared language globals.
 */
package com.dalvevex.arblearn;

import android.content.Context;

import com.dalvevex.arbactivity.ArbLangGlobal;

public class ArbLearnGlobal extends ArbLangGlobal{

    /**
     * With prefix "img", text "Red Apple" and type "drawable", the lookup name is "img_red_apple".
     * An empty prefix adds nothing, and 0 comes back when no resource matches.
     */
    public static int TextToID(Context context, String prefix,String zText,String zType)
    {
        int resID=0;

        zText=zText.toLowerCase().trim();

        if(!prefix.equals(""))
            zText = prefix + "_" + zText;

        zText=zText.replace("-","_").replace(" ","_").trim();

        String mPackageName = context.getApplicationInfo().packageName;
        resID= context.getResources().getIdentifier(zText, zType, mPackageName);

        return resID;
    }

}
