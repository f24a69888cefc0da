/*
 * Activity that reads a part's ID, icon, name and title from intent extras, builds
 * ArbAdapterPartsLearn from them and attaches it to the list. A tapped row is looked up in the
 * adapter's row array and passed with its position to showWord. showWord has an empty body here.
 */
package com.dalvevex.arblearn;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvevex.arbactivity.ArbBaseActivity;
import com.dalvevex.arbactivity.ArbCompatActivity;

public class ArbLearnParts extends ArbBaseActivity {

    /**
     * Kept as a field so the click listener can read its row array after onCreate returns.
     */
    private ArbAdapterPartsLearn adapter;

    /**
     * Filled from intent extras; absent int keys leave 0.
     */
    public int partID=0,partPos=0,partICO=0;

    public String partName="",partTitle="";

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.arb_parts_learn);

        try{

            TextView textTitle = (TextView) findViewById(R.id.textTitle);
            textTitle.setOnLongClickListener(new ArbCompatActivity.show_mes_dialog());

            ListView listView = (ListView) this.findViewById(R.id.listParts);

            Bundle extras = getIntent().getExtras();
            partID=extras.getInt("partID");
            partICO=extras.getInt("partICO");
            partPos=extras.getInt("partPos");
            partName=extras.getString("partName");
            partTitle=extras.getString("partTitle");

            textTitle.setText(partTitle);

            // Built only after the extras are read, so the adapter gets the part's ID, icon and
            // name.
            adapter=new ArbAdapterPartsLearn(this,partID,partICO,partName);

            listView.setAdapter(adapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The list position indexes row directly, so row must line up with the
                    // adapter's items and cover every position.
                    showWord(adapter.row[position],position);
                }
            });

            ImageView imageClose = (ImageView) this.findViewById(R.id.imageClose);
            imageClose.setOnClickListener(new ArbCompatActivity.close_click());
        }
        catch (Exception e){
            ArbLearnGlobal.addError("Error00: ",e);
        }
    }

    /**
     * Receives the tapped part and its list position.
     */
    public void showWord(ArbLearnClass.TPart row,int position)
    {
    }
}
