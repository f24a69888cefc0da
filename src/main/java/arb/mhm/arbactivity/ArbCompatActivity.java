/*
 * Adds to AppCompatActivity a set of empty hook methods for subclasses to override, plus two inner
 * listeners bound to the enclosing activity. The long-click listener runs addBeforeMes and then an
 * ArbProcessMes for this activity; the click listener finishes the activity.
 */
package arb.mhm.arbactivity;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import arb.mhm.arbstandard.ArbProcessMes;

public class ArbCompatActivity extends AppCompatActivity {

    public void setLoadAdsFacebook(boolean value) {
    }

    public void closeAdsRewarded() {
    }

    public void setGiftRewarded() {
    }

    public void closeAdsInterstitialLevel() {
    }

    public void changeSpeakLanguage() {
    }

    public void settingHeightBanner(boolean top) {
    }

    public void addBeforeMes() {
    }


    public class show_mes_dialog implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            try {
                addBeforeMes();
                ArbProcessMes processMes = new ArbProcessMes(ArbCompatActivity.this);
                processMes.execute();
            } catch (Exception err) {
                ArbLangGlobal.addError(ArbMesActivity.Error010, err);
            }
            // Returning true consumes the long press, even when processing failed, so no ordinary
            // click follows it.
            return true;
        }
    }

    public class close_click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            ArbCompatActivity.this.finish();
        }
    }
}
