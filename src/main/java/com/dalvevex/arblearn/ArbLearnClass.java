/*
 * Plain data records for learning items, plus a helper that turns a display name into a
 * resource-style key. TWord uses that helper to look up a drawable for each word and logs the key
 * when none matches.
 */
package com.dalvevex.arblearn;

import android.content.Context;

import com.dalvevex.arbstandard.ArbFile;
import com.dalvevex.arbstandard.ArbGlobal;

public class ArbLearnClass{

    /**
     * Hyphens and spaces become underscores before trim and lowercase, so " Red Apple-1" gives
     * "_red_apple_1"; spaces at the ends turn into underscores instead of being trimmed.
     */
    public static String getImageID(String name)
    {
        return name.replace("-","_").replace(" ","_").trim().toLowerCase();
    }

    static public class TPart
    {
        public int wordID=0;
        public int partID=0;
        public int imageID=0;
        public String GUID="";
        public String name="";
        public String latinName="";
        public String Part="";
    }

    static public class TWord
    {
        public String GUID="";
        public String Name="";
        public String Latin="";
        public String Part="";
        public int imageID=0;
        /**
         * GUID keeps the raw name, while Name and Latin both hold the corrected form. The drawable
         * key joins title and name, e.g. "Fruit" and "Red Apple" give "fruit_red_apple".
         */
        public TWord(Context context,String zTitle,String zName)
        {
            GUID=zName;
            Name= ArbGlobal.correctWordEnglish(zName);

            Part=zTitle;
            Latin=Name;

            imageID=ArbFile.getDrawableID(context,ArbLearnClass.getImageID(zTitle+"_"+zName));
            // An ID of 0 means no drawable matched, so the key is logged.
            if(imageID==0)
            {
                ArbGlobal.addMes("imageID: "+ArbLearnClass.getImageID(zTitle+"_"+zName));
            }
        }

    }

    static public class TSentence
    {
        public String Word="";
        public String Sentence="";
        public String LatinWord="";
        public String LatinSentence="";
        public TSentence()
        {}
    }
}
