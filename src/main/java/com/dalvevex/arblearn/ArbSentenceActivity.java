/*
 * Shows one lesson part as a pager of sentences. onCreate reads the part's raw resource ids from
 * the launching Intent. FillWord loads the sentence file, and the word file when words are on,
 * into Row, and ShowWord renders Row[Index]. The arrows and play button share one click listener
 * that tells them apart by view tags, and each move ends in ShowWord, which refreshes the arrows
 * and counter through StateArraw. Two chains of one-shot Timers run alongside: one counts seconds
 * on screen while isEnableTimer holds, and the other advances a row every five seconds while
 * isEnablePlay holds. Speech goes through ArbSentenceGlobal.activityMain, and getLang needs
 * ArbSentenceGlobal's lang0 set before this screen loads.
 */
package com.dalvevex.arblearn;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevex.arbactivity.ArbCompatActivity;
import com.dalvevex.arbadmob.ArbBaseAdmob;
import com.dalvevex.arbstandard.ArbDateTime;
import com.dalvevex.arbstandard.ArbGlobal;
import com.dalvevex.arbstandard.ArbInternet;
import com.dalvevex.arbstandard.ArbSystem;
import com.dalvevex.arbstandard.ArbTextViewWord;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Timer;
import java.util.TimerTask;

@SuppressWarnings("All")
public class ArbSentenceActivity extends ArbBaseAdmob {
    private TextView textNumber;
    private TextView textLatinSentence;
    private TextView textLatinWord;

    private ArbTextViewWord textSentence;
    private TextView textWord;

    private String partTitle = "";
    private int wordID = 0;
    private int partID = 0;
    private String partName = "";
    private boolean isShowWord = false;
    /**
     * Position of the row on screen, kept within 0..RowCount-1 by the arrows and nextPlay, and
     * reset to 0 after each load.
     */
    public int Index = 0;
    /**
     * Number of rows FillWord filled; this is the only count the arrows, counter and play chain
     * look at.
     */
    public int RowCount = 0;
    /**
     * Fixed capacity: a sentence file with more than 5000 non-blank lines throws in FillWord, and
     * the load stops before RowCount is set and before anything is shown.
     */
    public ArbLearnClass.TSentence[] Row = new ArbLearnClass.TSentence[5000];
    private ImageView imageArrowLeft;
    private ImageView imageArrowRight;
    /**
     * View tags that menu_click compares to decide which control was tapped; onCreate sets each
     * control's tag.
     */
    private final int leftID = 0;
    private final int rightID = 1;
    private final int speakWordID = 2;
    private final int speakSentenceID = 3;
    private final int playID = 4;
    private ImageView imagePlay;
    private TextView textTimer;
    /**
     * Seconds on screen, shown in textTimer. The local Timer objects in the timer methods share
     * this name, so those methods reach this field through ArbSentenceActivity.this.
     */
    private int timer = 0;
    /**
     * Read by each pending play tick, so clearing it stops the chain after the tick already
     * scheduled.
     */
    private boolean isEnablePlay = false;
    /**
     * While true, each one-second tick schedules the next; back, close and onDestroy clear it.
     */
    private boolean isEnableTimer = true;
    /**
     * The latest play Timer, kept so a new start or onDestroy can cancel it.
     */
    private Timer timerPlay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.arb_sentence);
        try {
            // A launch with no extras Bundle throws here, and the catch skips the rest of setup,
            // so no rows load. partID and wordID are raw resource ids, and 0 means none.
            partTitle = getIntent().getExtras().getString("partTitle");
            wordID = getIntent().getExtras().getInt("wordID");
            partID = getIntent().getExtras().getInt("partID");
            isShowWord = getIntent().getExtras().getBoolean("isWord");
            // Without words the word rows are hidden rather than left empty, and FillWord skips
            // the word file.
            if(!isShowWord) {
                findViewById(R.id.linearWord).setVisibility(View.GONE);
                findViewById(R.id.linearLatinWord).setVisibility(View.GONE);
            }
            this.startAdmob(ArbSpeechTypeApp.adsID, R.id.layoutADS,true);
            this.startAdmobInterstitial(ArbSpeechTypeApp.adsInterstitialID, false,true);
            TextView textTitle = findViewById(R.id.textTitle);
            textTitle.setText(partTitle);
            textTitle.setOnLongClickListener(new ArbCompatActivity.show_mes_dialog());
            ImageView imageClose = findViewById(R.id.imageClose);
            imageClose.setOnClickListener(new ArbBaseAdmob.ads_close());

            textSentence = findViewById(R.id.textSentence);
            textSentence.execute(this, ArbSpeechSetting.isVocabularyDictionary,true);
            textWord = findViewById(R.id.textWord);
            ImageView imageSentence = findViewById(R.id.imageSentence);
            // Each icon gets its own menu_click, and onClick switches on the tag set here.
            imageSentence.setTag(speakSentenceID);
            imageSentence.setOnClickListener(new menu_click());
            ImageView imageWord = findViewById(R.id.imageWord);
            imageWord.setTag(speakWordID);
            imageWord.setOnClickListener(new menu_click());
            textLatinSentence = findViewById(R.id.textLatinSentence);
            textLatinWord = findViewById(R.id.textLatinWord);
            imageArrowLeft = findViewById(R.id.imageArrowLeft);
            imageArrowLeft.setTag(leftID);
            imageArrowLeft.setOnClickListener(new menu_click());
            imageArrowRight = findViewById(R.id.imageArrowRight);
            imageArrowRight.setTag(rightID);
            imageArrowRight.setOnClickListener(new menu_click());
            imagePlay = findViewById(R.id.imagePlay);
            imagePlay.setTag(playID);
            imagePlay.setOnClickListener(new menu_click());
            textNumber = findViewById(R.id.textNumber);
            textTimer = findViewById(R.id.textTimer);
            textTimer.setText("");
            textSentence.setTextAppearance(this, ArbGlobal.getSizeText(ArbSpeechSetting.indexSize));
            textLatinSentence.setTextAppearance(this, ArbGlobal.getSizeText(ArbSpeechSetting.indexSize));
            // FillWord runs first so ShowWord has rows; the elapsed-seconds chain starts after it,
            // counting from 0.
            FillWord();
            isEnableTimer = true;
            startTimerShow();
        } catch (Exception e) {
            ArbLearnGlobal.addError("Error02: ", e);
        }
    }

    /**
     * Sends Word to the dictionary app's service when that package is present. If the package is
     * missing, or starting the service throws, a dialog lets the user open that app or cancel, and
     * cancel turns the vocabulary dictionary setting off.
     */
    public void serverDictionary(String Word) {
        try {
            if (ArbSystem.isPackageExisted(this, "com.dalvevex.dictionary")) {
                try {
                    // setPackage makes the service Intent explicit, so only the dictionary app's
                    // service is matched.
                    Intent serviceIntent = new Intent("com.dalvevex.dictionary.ServiceDict");
                    serviceIntent.setPackage("com.dalvevex.dictionary");
                    serviceIntent.putExtra("Word", Word);
                    startService(serviceIntent);
                } catch (Exception e) {
                    ArbLearnGlobal.addError("Error80: ", e);
                    AlertDialog.Builder alert = new AlertDialog.Builder(this);
                    alert.setMessage(getString(R.string.arb_mes_use_direct_translation_system_run));
                    alert.setNeutralButton(getString(R.string.arb_ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            ArbInternet.runApp(ArbSentenceActivity.this,"com.dalvevex.dictionary");
                        }
                    });
                    alert.setNegativeButton(getString(R.string.arb_cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // This branch clears the field directly, while the not-installed
                            // branch goes through setVocabularyDictionary.
                            ArbSpeechSetting.isVocabularyDictionary = false;
                        }
                    });
                    alert.show();
                }
            } else {
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setMessage(getString(R.string.arb_mes_use_direct_translation_system_installed));
                alert.setNeutralButton(getString(R.string.arb_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // OK hands the package name to ArbInternet.openApp.
                        ArbInternet.openApp(ArbSentenceActivity.this,"com.dalvevex.dictionary");
                    }
                });
                alert.setNegativeButton(getString(R.string.arb_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        ArbSpeechSetting.setVocabularyDictionary(false);
                    }
                });
                alert.show();
            }
        } catch (Exception ex) {
            ArbLearnGlobal.addError("Error81: ", ex);
        }
    }

    /**
     * Renders Row[Index] into the views, speaks it when auto-speak is on, then refreshes the
     * arrows and counter.
     */
    public void ShowWord() {
        try {
            if(isShowWord) {
                textWord.setText(Row[Index].Word);
                // String.replace colours every literal, case-sensitive occurrence, so word 'go' in
                // 'go and be good' also colours the 'go' inside 'good'. A row whose Word was never
                // filled throws here, and the catch leaves the previous sentence on screen.
                String Sentence = Row[Index].Sentence.replace(Row[Index].Word, "<font color='#FF0000'>" + Row[Index].Word + "</font>");
                textSentence.setText(Html.fromHtml(Sentence, null, null));
            }
            else textSentence.setText(Row[Index].Sentence);
            if(isShowWord) textLatinWord.setText(Row[Index].LatinWord);
            textLatinSentence.setText(Row[Index].LatinSentence);
            // Auto-speak says only the word when words are shown, otherwise the whole sentence.
            if (ArbSpeechSetting.isAutoSpeak) {
                if(isShowWord) ArbSentenceGlobal.activityMain.speakOut(Row[Index].Word);
                else ArbSentenceGlobal.activityMain.speakOut(Row[Index].Sentence);
            }
            StateArraw();
        } catch (Exception e) {
            ArbLearnGlobal.addError("Error02: ", e);
        }
    }

    /**
     * The Handler binds to the calling thread, which is the main thread both from onCreate and
     * from the re-arm inside the posted Runnable, so the counter and text view are only touched
     * there.
     */
    private void startTimerShow() {
        final Handler handler = new Handler();
        Timer timer = new Timer();
        TimerTask doAsyncTask = new TimerTask() {
            @Override
            public void run() {
                // one tick a timer: its thread ends here
                timer.cancel();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ArbSentenceActivity.this.timer++;
                        // ArbDateTime.intToTime formats the seconds count for display.
                        textTimer.setText(ArbDateTime.intToTime(ArbSentenceActivity.this.timer));
                        if (isEnableTimer) startTimerShow();
                    }
                });
            }
        };
        timer.schedule(doAsyncTask, 1000);
    }

    /**
     * Advances one row and returns true. At the last row it instead resets the play icon, turns
     * play off and returns false, which ends the play chain; an exception also returns false.
     */
    private boolean nextPlay() {
        try {
            if (Index < RowCount - 1) {
                Index++;
                ShowWord();
                return true;
            } else {
                imagePlay.setImageResource(R.drawable.play);
                isEnablePlay = false;
            }
        } catch (Exception e) {
            ArbLearnGlobal.addError("Error02: ", e);
        }
        return false;
    }

    /**
     * Schedules one play tick five seconds out. Example: pressing play on row 1 of 3 shows row 2
     * at once and row 3 five seconds later. The next tick finds no further row, and nextPlay turns
     * play off.
     */
    private void startTimerPlay() {
        final Handler handler = new Handler();
        Timer timer = new Timer();
        // one play chain at a time: a pause and play again stops the one before
        if (timerPlay != null) timerPlay.cancel();
        timerPlay = timer;
        TimerTask doAsyncTask = new TimerTask() {
            @Override
            public void run() {
                // one tick a timer: its thread ends here
                timer.cancel();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked on the main thread at tick time, so a pause tapped during the
                        // wait stops the chain without advancing.
                        if (isEnablePlay) {
                            if (nextPlay()) {
                                startTimerPlay();
                            }
                        }
                    }
                });
            }
        };
        timer.schedule(doAsyncTask, 5000);
    }

    /**
     * INVISIBLE rather than GONE keeps the arrows' space in the layout. Example: Index 0 of
     * RowCount 3 hides the left arrow, shows the right one and prints '1/3'; Index 2 hides the
     * right one and prints '3/3'.
     */
    public void StateArraw() {
        try {
            if (Index != 0) {
                imageArrowLeft.setVisibility(View.VISIBLE);
            } else {
                imageArrowLeft.setVisibility(View.INVISIBLE);
            }
            if (RowCount > Index + 1) {
                imageArrowRight.setVisibility(View.VISIBLE);
            } else {
                imageArrowRight.setVisibility(View.INVISIBLE);
            }
            textNumber.setText(Integer.toString(Index + 1) + "/" + Integer.toString(RowCount));
        } catch (Exception e) {
            ArbLearnGlobal.addError("Error02: ", e);
        }
    }

    /**
     * Reads the sentence resource into Row, one row for each non-blank trimmed line. When words
     * are on, it pairs each non-blank line of the word resource with the row at the same position,
     * then shows row 0.
     */
    public void FillWord() {
        try {
            ArbLearnGlobal.addMes("FillWord: "+Integer.toString(partID)+"___"+Integer.toString(wordID));
            // partID 0 means no sentence file; the load stops with a toast and nothing is shown.
            if(partID==0) {
                Toast.makeText(ArbSentenceActivity.this,"Error: "+partName,Toast.LENGTH_SHORT).show();
                return;
            }
            InputStream in_s_e = getResources().openRawResource(partID);
            BufferedReader br_se = new BufferedReader(new InputStreamReader(in_s_e));
            String line = null;
            int countRow = -1;
            while ((line = br_se.readLine()) != null) {
                line = line.trim();
                if (!line.equals("")) {
                    countRow++;
                    // Only the first non-blank line loses its first character before it is stored;
                    // later lines are kept whole.
                    if(countRow==0) line = line.substring(1,line.length());
                    Row[countRow] = new ArbLearnClass.TSentence();
                    Row[countRow].Sentence = line;
                    // getLang goes through ArbSentenceGlobal's lang0, which must already be set.
                    Row[countRow].LatinSentence = ArbSentenceGlobal.getLang(line);
                    // A toast flags any row whose converted form equals the sentence, ignoring
                    // case.
                    if(Row[countRow].Sentence.toLowerCase().equals(Row[countRow].LatinSentence.toLowerCase())) {
                        Toast.makeText(ArbSentenceActivity.this,Row[countRow].LatinSentence,Toast.LENGTH_SHORT).show();
                    }
                }
            }
            // countRow ends at the last filled index, so 4 non-blank lines give countRow 3 and
            // RowCount 4.
            RowCount = (countRow + 1);
            br_se.close();
            if(isShowWord) {
                // Without a word file the method returns before the Index reset and ShowWord, so
                // the sentences stay loaded but none is shown.
                if(wordID==0) {
                    Toast.makeText(ArbSentenceActivity.this,"Error: "+Integer.toString(wordID),Toast.LENGTH_SHORT).show();
                    return;
                }
                InputStream in_w_e = getResources().openRawResource(wordID);
                BufferedReader br_we = new BufferedReader(new InputStreamReader(in_w_e));
                line = null;
                countRow = -1;
                while ((line = br_we.readLine()) != null) {
                    line = line.trim();
                    if (!line.equals("")) {
                        countRow++;
                        // The word file's first non-blank line loses its first character in the
                        // same way.
                        if(countRow==0) line = line.substring(1,line.length());
                        // Word lines fill the rows created above by position. A word file with
                        // more non-blank lines than the sentence file reaches a null row, throws,
                        // and skips ShowWord.
                        Row[countRow].Word = line;
                        Row[countRow].LatinWord = ArbSentenceGlobal.getLang(line);
                        if(Row[countRow].Word.toLowerCase().equals(Row[countRow].LatinWord.toLowerCase())) {
                            Toast.makeText(ArbSentenceActivity.this,Row[countRow].LatinWord,Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                br_we.close();
            }
            Index = 0;
            ShowWord();
        } catch (Exception ex) {
            ArbLearnGlobal.addError("Error50: ", ex);
        }
    }

    @Override
    public void onBackPressed() {
        // Clearing both flags lets any tick already scheduled run once without re-arming.
        isEnableTimer=false;
        isEnablePlay=false;
        super.onBackPressed();
    }

    @Override
    public void clickCloseAds() {
        // Ends both chains as back does, before the base class handles the close.
        isEnableTimer=false;
        isEnablePlay=false;
        super.clickCloseAds();
    }

    @Override
    protected void onDestroy() {
        // however the screen ends, the timer chains stop
        isEnableTimer=false;
        isEnablePlay=false;
        // Cancelling also drops a play tick still waiting, which the flag alone would let fire
        // once.
        if (timerPlay != null) timerPlay.cancel();
        super.onDestroy();
    }

    //------------------------------------Click

    private class menu_click implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                int tagID = (int) v.getTag();
                if (tagID == leftID) {
                    if (Index > 0) {
                        Index--;
                        ShowWord();
                    }
                } else if (tagID == rightID) {
                    if (Index < RowCount - 1) {
                        Index++;
                        ShowWord();
                    }
                } else if (tagID == playID) {
                    // Pausing only clears the flag and icon and leaves the pending tick to fire
                    // without effect. Starting moves one row at once, then every five seconds.
                    if (isEnablePlay) {
                        isEnablePlay = false;
                        imagePlay.setImageResource(R.drawable.play);
                    } else {
                        isEnablePlay = true;
                        nextPlay();
                        startTimerPlay();
                        imagePlay.setImageResource(R.drawable.pause);
                    }
                } else if (tagID == speakWordID) {
                    // Both speak buttons act on the current row.
                    ArbSentenceGlobal.activityMain.speakOut(Row[Index].Word);
                }else if (tagID == speakSentenceID) {
                    ArbSentenceGlobal.activityMain.speakOut(Row[Index].Sentence);
                }
            } catch (Exception ex) {
                ArbLearnGlobal.addError("Error02: ", ex);
            }
        }
    }
}
