/*
 * Ad-supported list screen that reads wordID and partTitle from the launching intent and shows the
 * title. The list is filled only by reloadAdapter, whose body is empty here, so content comes from
 * an override.
 */
package com.dalvevex.arblearn;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvevex.arbactivity.ArbCompatActivity;
import com.dalvevex.arbadmob.ArbBaseAdmob;

public class ArbLearnList extends ArbBaseAdmob
{

    public int wordID=0;
    public String partTitle = "";

    public ListView listParts;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.arb_list_learn);

        // Any failure here, including a null extras bundle, is logged through addError, and the
        // screen stays partly set up.
        try
        {

            startAdmob(ArbSpeechTypeApp.adsID, R.id.layoutADS,true);
            startAdmobInterstitial(ArbSpeechTypeApp.adsInterstitialID,false,true);

            TextView textTitle = (TextView) findViewById(R.id.textTitle);
            textTitle.setOnLongClickListener(new ArbCompatActivity.show_mes_dialog());

            listParts = (ListView) this.findViewById(R.id.listParts);

            Bundle extras = getIntent().getExtras();
            // A missing key gives wordID 0 and partTitle null.
            wordID = extras.getInt("wordID");
            partTitle = extras.getString("partTitle");

            textTitle.setText(partTitle);

            ImageView imageClose = (ImageView) this.findViewById(R.id.imageClose);
            imageClose.setOnClickListener(new ads_close());

            // Called last, so listParts, wordID and partTitle are already set when an override
            // runs.
            reloadAdapter();
        }
        catch (Exception e)
        {
            ArbLearnGlobal.addError("Error00: ", e);
        }
    }

    public void reloadAdapter()
    {

    }

}
