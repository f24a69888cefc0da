/*
 * Builds a list adapter from a raw text resource. The constructor reads the resource once and
 * turns each non-blank line into a part record whose sound resource ids come from its position.
 * getView shows each record's text beside one shared image. getCount reports only the filled
 * records, so array slots past RowCount stay unused, and rows reuse their inflated views through a
 * tag holder.
 */
package arb.mhm.arblearn;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import arb.mhm.arbactivity.ArbCompatActivity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ArbAdapterPartsLearn extends BaseAdapter {
    /**
     * Number of filled slots; it is set only after the whole resource is read, so a failure while
     * reading leaves the adapter empty.
     */
    private int RowCount=0;
    private ArbCompatActivity activity;
    public ArbLearnClass.TPart[] row;
    //========================================================================================================
    private class WordView {
        ImageView imageView;
        TextView textName;
    }
    //========================================================================================================
    public ArbAdapterPartsLearn(ArbCompatActivity activity, int Lang_RawID, int Image_RawID, String ResName) {
        this.activity = activity;
        int Count = 0;
        // Fixed capacity of 200 records: a 201st non-blank line throws inside the try, the catch
        // below handles it, and RowCount stays 0.
        row=new ArbLearnClass.TPart[200];
        // Get Text
        InputStream inputStream = activity.getResources().openRawResource(Lang_RawID);
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        try {
            String mLine;
            while ((mLine = reader.readLine()) != null) {
                String Line = mLine.trim();
                // Blank or whitespace-only lines are skipped and take no index, so numbering
                // counts only text lines.
                if (!Line.equals("")) {
                    String SoundName, IDName;
                    Count++;
                    row[Count-1] = new ArbLearnClass.TPart();
                    // The index is zero-padded to two digits: with ResName "x" the first line
                    // gives "x_00" and the eleventh "x_10"; from index 100 on the name grows to
                    // three digits.
                    if (Count-1<=9) {IDName =ResName +"_0"+Integer.toString(Count-1);} else{IDName =ResName+"_"+Integer.toString(Count-1);}
                    // The word sound shares the part name plus "_w", e.g. "x_00_w".
                    SoundName = IDName+ "_w";
                    row[Count-1].partID = ArbLearnGlobal.TextToID(this.activity, "", IDName, "raw");// get part Sound
                    row[Count-1].wordID= ArbLearnGlobal.TextToID(this.activity, "", SoundName, "raw");//get part Word Sound
                    // Every part shows the same image passed in.
                    row[Count-1].imageID = Image_RawID;
                    row[Count-1].name=Line;
                    row[Count-1].latinName =Line;
                }
            }
            RowCount=Count;
            reader.close();
        } catch (Exception e) {ArbLearnGlobal.addError("Error00: ", e);}
    }
    //========================================================================================================
    @Override
    public int getCount() {
        return RowCount;
    }
    //========================================================================================================
    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the record; callers read row directly.
        return position;
    }
    //========================================================================================================
    @Override
    public long getItemId(int position) {
        return position;
    }
    //========================================================================================================
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        try {
        LayoutInflater inflater = activity.getLayoutInflater();
        WordView wView;
        if (view == null) {
            wView = new WordView();
            view = inflater.inflate(R.layout.arb_box_parts_learn, null);
            wView.textName = (TextView) view.findViewById(R.id.textName);
            wView.imageView = (ImageView) view.findViewById(R.id.imageView);
            wView.textName.setTextAppearance(activity, ArbSpeechSetting.getSizePart());

            view.setTag(wView);
        } else {
            wView = (WordView) view.getTag();
        }
        // Guards slots the constructor never filled; the empty text also clears a label left over
        // from a reused view.
        if (row[position] != null) {
            wView.textName.setText(row[position].latinName);
            // A zero image id leaves the reused view's previous image in place.
            if (row[position].imageID != 0) {
                wView.imageView.setImageResource(row[position].imageID);
            }
        }else{
            wView.textName.setText("");
        }
        } catch (Exception e) {ArbLearnGlobal.addError("Error00: ", e);}
        return view;
    }
}
