/*
 * Builds an options menu for an activity and acts on the chosen row by its numeric id. startMenu
 * registers rows with ids and string resources, and clickMenu maps a clicked id back to an action:
 * opening the settings activity, rating or sharing through ArbInternet, or calling the local about
 * and exit methods.
 */
package arb.mhm.arblearn;

import android.content.Intent;

import arb.mhm.arbactivity.ArbCompatActivity;
import arb.mhm.arbstandard.ArbInternet;
import arb.mhm.arbstandard.ArbMenu;
import arb.mhm.arbstandard.R;

public class AppLearnMenu extends ArbMenu {
    /**
     * The same int constants link the rows added in startMenu to the branches in clickMenu, so
     * each value must stay distinct.
     */
    private final int moreAppID =1, aboutID =3, exitID =4, settingID =5, ratingAppID =6, shareAppID =8;
    //======================================
    public AppLearnMenu(ArbCompatActivity Act){super(Act);}
    //======================================
    public void startMenu(){
        addRow(settingID, R.string.arb_setting);
        addRow(ratingAppID, R.string.arb_rating_app);
        addRow(shareAppID, R.string.arb_share_app);
        addRow(aboutID, R.string.arb_about);
        addRow(exitID, R.string.arb_exit);
    }
    //======================================
    public void clickMenu(int id){
        // An id that matches no branch falls through and does nothing.
        if (id== settingID){//setting
            act.startActivity(new Intent(act, ArbSpeechSetting.class));
        }else
        if (id== ratingAppID){//rating
            ArbInternet.reatingApp(act);
        }else
        if (id== moreAppID){//more app
            moreApps();
        }else
        if (id== shareAppID){//ShareApp
            ArbInternet.shareApp(act);
        }else
        if (id== aboutID){//About
            showAbout();
        }else
        if (id== exitID){//Exit
            closeAll();
        }
    }
    //======================================
    public void moreApps(){

    }
    //======================================================
    public void showAbout(){

    }
    //======================================================
    public void closeAll(){

    }
}
