/*
 * Shows the word list loaded from one raw resource under a chapter title, with an ad banner and a
 * search bar that filters the list. ShowWords stores the resource ID and title in static fields
 * and then starts the activity, and onCreate reads them, so ShowWords must run first. The first
 * tap on the search icon swaps the title bar for the search bar and raises the keyboard. A later
 * tap, or the keyboard's search key, runs SearchWord, which reloads the adapter with the typed
 * text. An empty query hides the bar again.
 */
package net.bridanor.learnterms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import arb.mhm.arbactivity.ArbCompatActivity;
import arb.mhm.arbadmob.ArbBaseAdmob;

public class Words extends ArbBaseAdmob {

    /**
     * Static so ShowWords can pass values to the activity it starts; each ShowWords call
     * overwrites the previous ones.
     */
    private static String title;
    private static int rawID;

    private ListView listParts;
    private AutoCompleteTextView editSearch;

    private AdapterWords adapter;

    private String searchWord = "";
    /**
     * True while the search bar is visible; search_click uses it to choose between opening the bar
     * and running the query.
     */
    private boolean isViewSearch = false;

    public static void ShowWords(Activity activity, int rawID, String title) {
        Words.rawID = rawID;
        Words.title = title;
        activity.startActivity(new Intent(activity, Words.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.words);
        try {
            // The counter lives in Global, so it keeps counting across every Words screen created
            // in the process.
            Global.indexShowWordAds++;
            int modAds = Global.indexShowWordAds % 3;
            startAdmob(TypeApp.adsBannerID,R.id.layoutADS, true);
            TextView textTitle = (TextView) findViewById(R.id.textTitle);
            textTitle.setText(title);
            textTitle.setOnLongClickListener(new ArbCompatActivity.show_mes_dialog());
            ((LinearLayout) findViewById(R.id.linearMenu)).setOnClickListener(new ArbBaseAdmob.ads_close());
            ((ImageView) findViewById(R.id.imageSearch)).setOnClickListener(new search_click());
            editSearch = (AutoCompleteTextView) findViewById(R.id.editSearch);
            editSearch.setOnEditorActionListener(new Edit_Search());
            listParts = (ListView)findViewById(R.id.listWords);

            // The adapter reads its words from the raw resource chosen in ShowWords and is bound
            // to this list view.
            adapter = new AdapterWords(this, rawID, listParts);
            listParts.setAdapter(adapter);
        }catch (Exception ex) {
            Global.addError("Error01: ", ex);
        }
    }

    private class Edit_Search implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the keyboard's search action is handled; returning false for other actions
            // leaves them to the default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                try {
                    SearchWord();
                    return true;
                } catch (Exception ex) {
                    Global.addError("Error01: ", ex);
                    return false;
                }
            }
            return false;
        }
    }

    private class search_click implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            try {
                if(isViewSearch) {
                    SearchWord();
                }else {
                    // First tap: hide the title row, show an empty search field and focus it
                    // before asking for the keyboard.
                    findViewById(R.id.linearTitle).setVisibility(View.GONE);
                    findViewById(R.id.linearSearch).setVisibility(View.VISIBLE);
                    editSearch.setText("");
                    editSearch.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        // The keyboard is toggled and then forced visible so it appears even if
                        // the focus change did not open it.
                        imm.toggleSoftInput(0, 0);
                        imm.showSoftInput(editSearch, InputMethodManager.SHOW_FORCED);
                    }
                    isViewSearch = true;
                }
            }catch (Exception ex) {
                Global.addError("Error01: ", ex);
            }
        }
    }

    private void SearchWord() {
        try {
            searchWord = editSearch.getText().toString();

            // An empty query closes the search bar and restores the title, but still reloads the
            // adapter with the empty string.
            if(searchWord.equals("")) {
                isViewSearch = false;
                findViewById(R.id.linearTitle).setVisibility(View.VISIBLE);
                findViewById(R.id.linearSearch).setVisibility(View.GONE);
            }
            adapter.Reload(searchWord);
            // Reload only changes the adapter's data, so the list is notified to redraw its rows.
            adapter.notifyDataSetChanged();
        }catch (Exception ex) {
            Global.addError("Error01: ", ex);
        }
    }
}
