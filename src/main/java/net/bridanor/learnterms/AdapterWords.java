/*
 * Loads a chapter's terms into parallel Latin and Arabic arrays and serves a filtered view of them
 * to a ListView. The constructor splits each line at its first bar, then calls Reload with an
 * empty search, which matches every term. Reload rebuilds the rows index, and getCount, getItem,
 * getItemId and getView all read through it, so a list position maps back to the term's original
 * line number. Each row's speaker icon speaks its Latin text through the main activity held in
 * Global.
 */
package net.bridanor.learnterms;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import arb.mhm.arbstandard.ArbBaseAdapter;
import arb.mhm.arbstandard.ArbFile;

// The terms of a chapter: raw chapter_NN holds one term a line, "Latin|Arabic".
public class AdapterWords extends ArbBaseAdapter {

    private Words activity;
    private String[] latin, arabic;
    private int[] rows;
    private int rowCount = 0;

    public AdapterWords(Words activity, int rawID, ListView listView) {
        this.activity = activity;
        try {
            String[] lines = ArbFile.getArrayStr(activity, rawID);
            latin = new String[lines.length];
            arabic = new String[lines.length];
            rows = new int[lines.length];
            for (int i = 0; i < lines.length; i++) {
                // A line without a bar gives -1 here, so substring throws; the catch below logs
                // it, Reload is never reached and rowCount stays 0, leaving the list empty.
                int x = lines[i].indexOf("|");
                latin[i] = lines[i].substring(0, x).trim();
                arabic[i] = lines[i].substring(x + 1).trim();
            }
            Reload("");
        } catch (Exception ex) {
            Global.addError("Error02: ", ex);
        }
    }

    public void Reload(String searchWord) {
        // The search is lower-cased and matched against lower-cased Latin, while Arabic is matched
        // as stored, so "AT" finds "Atom".
        searchWord = searchWord.trim().toLowerCase();
        rowCount = 0;
        for (int i = 0; i < latin.length; i++) {
            if (latin[i].toLowerCase().contains(searchWord) || arabic[i].contains(searchWord)) {
                // rows has one slot per term, so rowCount can never pass its length; slots past
                // rowCount keep stale indexes that nothing reads.
                rows[rowCount] = i;
                rowCount++;
            }
        }
    }

    @Override
    public int getCount() {
        return rowCount;
    }

    @Override
    public Object getItem(int position) {
        return latin[rows[position]];
    }

    @Override
    public long getItemId(int position) {
        return rows[position];
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        try {
            if (view == null)
                view = activity.getLayoutInflater().inflate(R.layout.box_words, parent, false);
            // Held in a final local so the listener speaks this row's term; every bind of a
            // recycled view sets a new listener, replacing the old row's.
            final String textLatin = latin[rows[position]];
            ((TextView) view.findViewById(R.id.textLatin)).setText(textLatin);
            ((TextView) view.findViewById(R.id.textArabic)).setText(arabic[rows[position]]);
            ((ImageView) view.findViewById(R.id.imageSpeaker)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Global.activityMain.speakOut(textLatin);
                }
            });
        } catch (Exception ex) {
            Global.addError("Error02: ", ex);
        }
        return view;
    }
}
