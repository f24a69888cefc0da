/*
 * Opens a titled list screen for one word set. It reads wordID and partTitle from the launching
 * intent and starts banner and interstitial ads. It then sets the title, with a message dialog on
 * long press, wires the close button, and calls reloadAdapter once those fields are set.
 */
package arb.mhm.arblearn;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import arb.mhm.arbactivity.ArbCompatActivity;
import arb.mhm.arbadmob.ArbBaseAdmob;

public class ArbLearnList extends ArbBaseAdmob {
    public ListView listParts;
    public String partTitle = "";
    public int wordID = 0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.arb_list_learn);

        try {

            startAdmob(ArbSpeechTypeApp.adsBannerID, R.id.layoutADS, true);
            startAdmobInterstitial(ArbSpeechTypeApp.adsInterstitialID, false, true);
            TextView textTitle = findViewById(R.id.textTitle);
            textTitle.setOnLongClickListener(new ArbCompatActivity.show_mes_dialog());

            listParts = findViewById(R.id.listParts);
            // Extras must be present. A missing bundle throws, is logged as Error00, and skips the
            // title, the close button and reloadAdapter.
            wordID = getIntent().getExtras().getInt("wordID");
            partTitle = getIntent().getExtras().getString("partTitle");
            textTitle.setText(partTitle);

            ImageView imageClose =  findViewById(R.id.imageClose);
            imageClose.setOnClickListener(new ArbBaseAdmob.ads_close());


            reloadAdapter();
        }
        catch (Exception e) {
            ArbLearnGlobal.addError("Error00: ", e);
        }
    }

    public void reloadAdapter() {

    }
}
