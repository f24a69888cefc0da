/*
 * Static helpers that build resource names and look up their IDs, and open a fixed channel link.
 */
package arb.mhm.arblearn;

import android.content.Context;

import arb.mhm.arbactivity.ArbLangGlobal;
import arb.mhm.arbstandard.ArbInternet;

public class ArbLearnGlobal extends ArbLangGlobal {

    public static int TextToID(Context context, String fold, String name, String def) {

        name = name.toLowerCase().trim();

        if (!fold.equals(""))
            name = fold + "_" + name;

        name = name.replace("-","_").replace(" ","_").trim();
        // For example, fold "fruit" with name " Red Apple" gives "fruit_red_apple"; the lookup
        // returns 0 when no resource of type def has that name.
        return context.getResources().getIdentifier(name, def,context.getApplicationInfo().packageName);

    }

    public static void OpenYoutube(Context context) {
        String url = "https://www.youtube.com/channel/UC0000000000000000000000";
        ArbInternet.openURL(context, url);
    }
}
