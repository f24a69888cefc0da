/*
 * Runs a typing word quiz. Each round shows the image of a random row from ArbWordGlobal and
 * clears the input field. The arrow button calls ClickPuzzle, which scores the typed text against
 * that row's Latin text, speaks the word, shows it, and starts the next round. Rounds and a
 * seconds counter start in onCreate only when ArbWordGlobal.rowCount is above zero. The counter
 * uses the same chain of one-shot timers as the selection quiz and stops once isEnableTimer is
 * cleared by back, closing ads or destruction.
 */
package com.dalvevex.arblearn;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalvevex.arbadmob.ArbBaseAdmob;
import com.dalvevex.arbstandard.ArbDateTime;

import java.util.Timer;
import java.util.TimerTask;

public class ArbWordSpace extends ArbBaseAdmob {

    private TextView textNumber;
    private TextView textTimer;
    private EditText editName;
    private ImageView imageView;
    private ProgressBar progressTitle;
    private int countPuzzle = 0;
    private int countCorrect = 0;
    /**
     * This is the row index of the word whose image is shown now, and ClickPuzzle checks the
     * answer against it.
     */
    private int indexPuzzle = 0;
    private int timer = 0;
    private boolean isEnableTimer = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.arb_word_space);

        try {
            startAdmob(ArbSpeechTypeApp.adsID, R.id.layoutADS, true);
            startAdmobInterstitial(ArbSpeechTypeApp.adsInterstitialID, false, true);

            // Button
            ImageView imageHome = findViewById(R.id.imageHome);
            imageHome.setOnClickListener(new ads_close());

            imageView = findViewById(R.id.imageView);
            textNumber = findViewById(R.id.textNumber);
            textTimer = findViewById(R.id.textTimer);
            textTimer.setText("");

            editName = findViewById(R.id.editName);
            progressTitle = findViewById(R.id.progressTitle);
            ImageView imageArrowRight = findViewById(R.id.imageArrowRight);
            imageArrowRight.setOnClickListener(new ArbWordSpace.menu_clicker());

            if (ArbWordGlobal.rowCount > 0) {
                isEnableTimer = true;
                startTimerShow();

                NewPuzzle();
                progressTitle.setMax(ArbWordGlobal.rowCount);
            }

        } catch (Exception ex) {
            ArbLearnGlobal.addError("Error05: ", ex);
        }
    }

    /**
     * NewPuzzle is inside the same try, so if speaking or showing throws, the current round stays
     * on screen.
     */
    public void ClickPuzzle(){
        try{
            // Both sides are upper-cased, so "Cat" typed for "cat" counts as correct; no trimming
            // is done, so a trailing space makes the answer wrong.
            if(ArbWordGlobal.row[indexPuzzle].Latin.toUpperCase().equals(editName.getText().toString().toUpperCase()))
                countCorrect += 1;

            ArbWordGlobal.activityMain.speakOut(ArbWordGlobal.row[indexPuzzle].Latin);
            ArbWordGlobal.showWord(this, indexPuzzle);

            NewPuzzle();
        }catch (Exception ex) {
            ArbLearnGlobal.addError("Error05: ", ex);
        }
    }

    public void NewPuzzle() {
        try {
            // The field is cleared first so the next answer starts empty.
            editName.setText("");

            // get random word
            indexPuzzle = ArbWordGlobal.getRandom();
            // When iconID is 0 or less, the previous image stays on screen.
            int iconID = ArbWordGlobal.row[indexPuzzle].imageID;
            if (iconID > 0)
                imageView.setImageResource(iconID);

            // count
            countPuzzle += 1;
            textNumber.setText(Integer.toString(countPuzzle) + "/" + Integer.toString(countCorrect));
            progressTitle.setProgress(countPuzzle);
        } catch (Exception ex) {
            ArbLearnGlobal.addError("Error05: ", ex);
        }
    }

    private void startTimerShow() {
        // The Handler binds to the main thread that calls this, so the posted tick can change
        // textTimer.
        final Handler handler = new Handler();
        Timer timerShow = new Timer();
        TimerTask task = new TimerTask() {
            public void run() {
                // one tick a timer: its thread ends here
                timerShow.cancel();
                handler.post(new Runnable() {
                    public void run() {
                        timer = timer + 1;
                        textTimer.setText(ArbDateTime.intToTime(timer));

                        // The next tick is scheduled only while the flag is still set, so clearing
                        // it ends the chain after at most one more tick.
                        if(isEnableTimer)
                            startTimerShow();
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

    /**
     * The arrow button submits the typed answer.
     */
    private class menu_clicker implements View.OnClickListener
    {
        public void onClick(View v) {
            ClickPuzzle();
        }
    }

}
