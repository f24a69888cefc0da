/*
 * Runs a typing quiz over ArbWordGlobal rows. NewPuzzle shows the picture of a random row, and
 * ClickPuzzle scores the typed text against that row's Latin field, speaks it, shows the row and
 * draws the next one. indexPuzzle links the two calls, so NewPuzzle must run first. A one-second
 * self-rescheduling tick counts elapsed seconds into textTimer until isEnableTimer is cleared on
 * back, close-ads or destroy.
 */
package com.dalvevex.arblearn;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvevex.arbadmob.ArbBaseAdmob;
import com.dalvevex.arbstandard.ArbDateTime;

import java.util.Timer;
import java.util.TimerTask;

public class ArbSpaceExam extends ArbBaseAdmob {

    private TextView textNumber, textTimer;
    private EditText editName;
    private ImageView imagePhoto;

    /**
     * countPuzzle counts pictures shown, including the current one; countCorrect counts matching
     * answers; timer holds elapsed seconds.
     */
    private int countPuzzle = 0, countCorrect = 0, indexPuzzle = 0, timer = 0;
    private boolean isEnableTimer = true;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.arb_space_exam);

        try {
            startAdmob(ArbSpeechTypeApp.adsID, R.id.layoutADS, true);
            startAdmobInterstitial(ArbSpeechTypeApp.adsInterstitialID, false, true);

            imagePhoto = findViewById(R.id.imagePhoto);
            textNumber = (TextView) findViewById(R.id.textNumber);
            textTimer = (TextView) findViewById(R.id.textTimer);
            textTimer.setText("");
            editName = (EditText) findViewById(R.id.editName);

            ImageView imageArrowRight = (ImageView) findViewById(R.id.imageArrowRight);
            imageArrowRight.setOnClickListener(new question_clicker());

            ImageView imageHome = (ImageView) findViewById(R.id.imageHome);
            imageHome.setOnClickListener(new ArbBaseAdmob.ads_close());

            // Starts only when rows are loaded, so the timer and the first puzzle are skipped for
            // an empty list.
            if (ArbWordGlobal.rowCount > 0) {
                isEnableTimer = true;
                startTimerShow();
                NewPuzzle();
            }

        } catch (Exception e) {
            ArbLearnGlobal.addError("Error04: ", e);
        }
    }

    private class question_clicker implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            ClickPuzzle();
        }
    }

    public void ClickPuzzle() {
        try {
            // Case-insensitive but untrimmed comparison with the Latin spelling of the shown row.
            if (ArbWordGlobal.row[indexPuzzle].Latin.toUpperCase().equals(editName.getText().toString().toUpperCase()))
                countCorrect = countCorrect + 1;

            ArbWordGlobal.activityMain.speakOut(ArbWordGlobal.row[indexPuzzle].Latin);
            ArbWordGlobal.showWord(this, indexPuzzle);
        } catch (Exception e) {
            ArbLearnGlobal.addError("Error04: ", e);
        }

        // Outside the try, so the next picture is drawn even if scoring or display fails.
        NewPuzzle();
    }

    public void NewPuzzle() {
        try {
            editName.setText("");
            indexPuzzle = ArbWordGlobal.getRandom();

            int imageID = ArbWordGlobal.row[indexPuzzle].imageID;
            // An imageID of zero or less leaves the previous picture on screen.
            if (imageID > 0) imagePhoto.setImageResource(imageID);

            countPuzzle = countPuzzle + 1;
            // Shows drawn/correct, for example "4/3" after three right answers out of three.
            textNumber.setText(Integer.toString(countPuzzle) + "/" +
                    Integer.toString(countCorrect));

        } catch (Exception e) {
            ArbLearnGlobal.addError("Error04: ", e);
        }
    }

    // Ticks once per second on the UI thread, rescheduling itself while enabled
    private void startTimerShow() {
        // Bound to the UI thread, since every call comes from onCreate or from a posted tick.
        final Handler handler = new Handler();
        Timer timer = new Timer();

        TimerTask doAsynchronousTask = new TimerTask() {
            @Override
            public void run() {
                // one tick a timer: its thread ends here
                timer.cancel();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Qualified because the local Timer shadows this int field.
                            ArbSpaceExam.this.timer = ArbSpaceExam.this.timer + 1;
                            textTimer.setText(ArbDateTime.intToTime(ArbSpaceExam.this.timer));

                            if (isEnableTimer) startTimerShow();
                        } catch (Exception e) {
                            ArbLearnGlobal.addError("Error04: ", e);
                        }
                    }
                });
            }
        };
        timer.schedule(doAsynchronousTask, 1000);
    }

    @Override
    public void onBackPressed() {
        // Clearing the flag first lets a pending tick update once more without scheduling another.
        isEnableTimer = false;
        super.onBackPressed();
    }

    @Override
    public void clickCloseAds() {
        isEnableTimer = false;
        super.clickCloseAds();
    }

    @Override
    protected void onDestroy() {
        // however the screen ends, the timer chain stops
        isEnableTimer = false;
        super.onDestroy();
    }

}
