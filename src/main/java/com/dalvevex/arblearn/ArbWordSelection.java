/*
 * Runs a three-choice word quiz. Each round fills three text views with the Latin text of random
 * rows from ArbWordGlobal, picks one of the three as the answer and shows that row's image. A tap
 * on a choice is turned into a position from 1 to 3 through the view's tag and scored against
 * rowCurrent. The answer is then spoken and shown, and a new round starts at once. Rounds and a
 * seconds counter start in onCreate only when ArbWordGlobal.rowCount is above zero. The counter is
 * a chain of one-shot timers that keeps going while isEnableTimer is true; back, closing ads and
 * destruction clear that flag.
 */
package com.dalvevex.arblearn;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalvevex.arbadmob.ArbBaseAdmob;
import com.dalvevex.arbstandard.ArbDateTime;

import java.util.Timer;
import java.util.TimerTask;

public class ArbWordSelection extends ArbBaseAdmob {

    private TextView textNumber;
    private TextView textTimer;
    private TextView textName1;
    private TextView textName2;
    private TextView textName3;
    private ImageView imageView;
    private ProgressBar progressTitle;

    /**
     * countPuzzle counts rounds shown, including the one now on screen, and countCorrect counts
     * right answers; textNumber shows them as "shown/correct".
     */
    private int countPuzzle = 0;
    private int countCorrect = 0;
    /**
     * Seconds since the screen started, raised once per tick and formatted by
     * ArbDateTime.intToTime.
     */
    private int timer = 0;
    /**
     * These tags go on the three choice views, and question_clicker turns tags 0, 1 and 2 into
     * positions 1, 2 and 3 for ClickPuzzle.
     */
    private final int Text1ID = 0;
    private final int Text2ID = 1;
    private final int Text3ID = 2;
    /**
     * indexCurrent is the row index of the answer word, and rowCurrent is its 1-based position
     * among the three choices.
     */
    private int indexCurrent = 0;
    private int rowCurrent = 0;
    /**
     * Clearing this stops the chain, but a tick that is already scheduled still fires once and
     * then does not schedule another.
     */
    private boolean isEnableTimer = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.arb_word_selection);

        try {
            startAdmob(ArbSpeechTypeApp.adsID, R.id.layoutADS, true);
            startAdmobInterstitial(ArbSpeechTypeApp.adsInterstitialID, false, true);

            // Button
            ImageView imageHome = findViewById(R.id.imageHome);
            imageHome.setOnClickListener(new ArbBaseAdmob.ads_close());

            imageView = findViewById(R.id.imageView);
            textNumber = findViewById(R.id.textNumber);
            textTimer = findViewById(R.id.textTimer);
            textTimer.setText("");

            textName1 = findViewById(R.id.textName1);
            textName1.setOnClickListener(new ArbWordSelection.question_clicker());

            textName2 = findViewById(R.id.textName2);
            textName2.setOnClickListener(new ArbWordSelection.question_clicker());

            textName3 = findViewById(R.id.textName3);
            textName3.setOnClickListener(new ArbWordSelection.question_clicker());

            textName1.setTag(Text1ID);
            textName2.setTag(Text2ID);
            textName3.setTag(Text3ID);

            // progress
            progressTitle = findViewById(R.id.progressTitle);

            // puzzle
            if (ArbWordGlobal.rowCount > 0) {
                isEnableTimer = true;
                startTimerShow();

                NewPuzzle();
                progressTitle.setMax(ArbWordGlobal.rowCount);
            }

        } catch (Exception ex) {
            ArbLearnGlobal.addError("Error04: ", ex);
        }
    }

    /**
     * index is the 1-based position that was tapped, so if NewPuzzle chose rowCurrent 2, only a
     * tap on textName2 (tag 1, position 2) scores.
     */
    public void ClickPuzzle(int index){
        if(rowCurrent == index)
            countCorrect += 1;

        // Speaking and showing have their own try, so a failure here still reaches NewPuzzle
        // below.
        try {
            ArbWordGlobal.activityMain.speakOut(ArbWordGlobal.row[indexCurrent].Latin);
            ArbWordGlobal.showWord(this, indexCurrent);
        } catch (Exception ex) {
            ArbLearnGlobal.addError("Error04: ", ex);
        }

        NewPuzzle();
    }

    public void NewPuzzle() {
        try {
            // get random word
            int index1 = ArbWordGlobal.getRandom();
            int index2 = ArbWordGlobal.getRandom();
            int index3 = ArbWordGlobal.getRandom();

            textName1.setText(ArbWordGlobal.row[index1].Latin);
            textName2.setText(ArbWordGlobal.row[index2].Latin);
            textName3.setText(ArbWordGlobal.row[index3].Latin);

            // Any value other than 1 or 2 selects the third choice.
            rowCurrent = ArbWordGlobal.getRandom3();
            if (rowCurrent == 1)
                indexCurrent = index1;
            else if (rowCurrent == 2)
                indexCurrent = index2;
            else
                indexCurrent = index3;

            int imageID = ArbWordGlobal.row[indexCurrent].imageID;
            // When imageID is 0 or less, the previous round's image stays on screen.
            if (imageID > 0)
                imageView.setImageResource(imageID);

            // count
            countPuzzle += 1;
            // countPuzzle rises before it is shown, so after 4 answers with 3 right, the next
            // round reads "5/3".
            textNumber.setText(Integer.toString(countPuzzle) + "/" + Integer.toString(countCorrect));
            progressTitle.setProgress(countPuzzle);
        } catch (Exception ex) {
            ArbLearnGlobal.addError("Error04: ", ex);
        }
    }

    private void startTimerShow() {
        // The Handler binds to the calling thread, which is the main thread both from onCreate and
        // from its own posts, so the tick updates views there and not on the Timer thread.
        final Handler handler = new Handler();
        Timer timerShow = new Timer();
        TimerTask task = new TimerTask() {
            public void run() {
                // one tick a timer: its thread ends here
                timerShow.cancel();
                // The TimerTask runs on the Timer's background thread, so the view update is
                // handed to the Handler.
                handler.post(new Runnable() {
                    public void run() {
                        try {
                            timer = timer + 1;
                            textTimer.setText(ArbDateTime.intToTime(timer));

                            // Each tick schedules the next one, which gives steps of about one
                            // second.
                            if (isEnableTimer)
                                startTimerShow();

                        } catch (Exception ex) {
                            ArbLearnGlobal.addError("Error04: ", ex);
                        }
                    }
                });
            }
        };

        timerShow.schedule(task, 1000);
    }

    @Override
    public void onBackPressed() {
        isEnableTimer = false;
        super.onBackPressed();
    }

    @Override
    public void clickCloseAds(){
        isEnableTimer = false;
        super.clickCloseAds();
    }

    @Override
    protected void onDestroy() {
        // however the screen ends, the timer chain stops
        isEnableTimer = false;
        super.onDestroy();
    }

    private class question_clicker implements View.OnClickListener
    {
        public void onClick(View v) {
            try{
                // The tag is one of the Integer IDs set in onCreate.
                int tagID = (Integer)v.getTag();

                if (tagID == Text1ID) {
                    ClickPuzzle(1);
                }
                else if (tagID == Text2ID) {
                    ClickPuzzle(2);
                }
                else if (tagID == Text3ID) {
                    ClickPuzzle(3);
                }
            }catch (Exception ex) {
                ArbLearnGlobal.addError("Error04: ", ex);
            }
        }
    }

}
