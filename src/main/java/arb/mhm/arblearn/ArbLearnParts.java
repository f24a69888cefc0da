/*
 * Lists the entries of one learning part. The part's id, icon, position, name and title come from
 * the launching intent. The id, icon and name build an ArbAdapterPartsLearn for listParts, and the
 * title is shown at the top. Tapping a row passes that row's item and its position to showWord.
 */
package arb.mhm.arblearn;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import arb.mhm.arbactivity.ArbBaseActivity;
import arb.mhm.arbactivity.ArbCompatActivity;

public class ArbLearnParts extends ArbBaseActivity {
    public int partID = 0;
    public int partPos = 0;
    public int partICO = 0;

    private ArbAdapterPartsLearn adapter;

    public String partName = "";
    public String partTitle = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.arb_parts_learn);

        try {
            TextView textTitle = findViewById(R.id.textTitle);
            textTitle.setOnLongClickListener(new ArbCompatActivity.show_mes_dialog());
            ListView listview = (ListView) findViewById(R.id.listParts);
            // All five values come from the intent extras. If the bundle is missing, this throws
            // and is logged as Error00, and neither the adapter nor the close button is set up.
            partID = getIntent().getExtras().getInt("partID");
            partICO = getIntent().getExtras().getInt("partICO");
            partPos = getIntent().getExtras().getInt("partPos");
            partName = getIntent().getExtras().getString("partName");
            partTitle = getIntent().getExtras().getString("partTitle");
            textTitle.setText(partTitle);

            adapter = new ArbAdapterPartsLearn(ArbLearnParts.this, partID, partICO, partName);
            listview.setAdapter(adapter);
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View rw, int pos,
                                        long id) {

                    // pos indexes adapter.row directly, so the adapter's row order must match the
                    // order in which it displays the rows.
                    showWord(adapter.row[pos], pos);
                }
            });

            ImageView imageClose = (ImageView)  findViewById(R.id.imageClose);
            imageClose.setOnClickListener(new ArbCompatActivity.close_click());
        }
        catch (Exception e) {
            ArbLearnGlobal.addError("Error00: ", e);
        }
    }

    public void showWord(final ArbLearnClass.TPart item, int itemID) {


    }
}
