/*
 * Holds plain data for parts, words and sentences, plus a helper that turns a label into a
 * resource name. Building a word normalizes its display name and looks up its drawable from the
 * part and the raw name.
 */
package arb.mhm.arblearn;

import android.content.Context;

import arb.mhm.arbstandard.ArbFile;
import arb.mhm.arbstandard.ArbGlobal;

public class ArbLearnClass {
    public static class TPart {
        public int wordID = 0;
        public int partID = 0;
        public int imageID = 0;
        public String GUID = "";
        public String name = "";
        public String latinName = "";
        public String Part = "";
    }

    public static class TWord {
        public String Name = "";
        public String Latin = "";
        public String Part = "";
        public String GUID;
        public int imageID = 0;

        public TWord(Context context, String part, String Name) {
            // GUID keeps the name exactly as passed, before any correction.
            GUID = Name;

            this.Name = ArbGlobal.correctWordEnglish(Name);
            Part = part;
            Latin = this.Name;
            // The key uses the raw Name, so part "body" with "Left Arm" gives "body_left_arm"; a
            // result of 0 means no drawable matched.
            imageID = ArbFile.getDrawableID(context, getImageID(part + "_" + Name));
            if (imageID == 0)
                ArbGlobal.addMes("imageID: " + getImageID(part + "_" + Name));
        }
    }

    public static class TSentence {
        public String Word = "";
        public String Sentence = "";
        public String LatinWord = "";
        public String LatinSentence = "";
    }

    public static String getImageID(String part) {
        String result = part.replace("-","_").replace(" ","_").trim().toLowerCase();
        return result;
    }
}
