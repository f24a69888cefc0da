/*
 * Runs a fill-in-the-blank typing game over the shared sentence rows in ArbSentenceGlobal.
 * NewPuzzle draws a random row, hides its word in the sentence and shows it. ClickPuzzle scores
 * the typed text against holdCurrent, speaks and shows the full row, then draws the next one.
 * indexPuzzle and holdCurrent carry the shown row between those two calls, so NewPuzzle must run
 * before the first ClickPuzzle. A self-rescheduling one-second tick counts elapsed seconds into
 * textTimer while isEnableTimer is true, and the back, close-ads and destroy paths clear that
 * flag.
 */
package com.dalvevex.arblearn;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalvevex.arbactivity.ArbCompatActivity;
import com.dalvevex.arbadmob.ArbBaseAdmob;
import com.dalvevex.arbstandard.ArbDateTime;
import com.dalvevex.arbstandard.ArbGlobal;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class ArbSentenceSpace extends ArbBaseAdmob {

    private TextView textNumber, textTimer, textSentence;
    private EditText editInput;
    private ProgressBar progressTitle;
    /**
     * countPuzzle counts puzzles drawn, including the one on screen; countCorrect counts matching
     * answers; timer holds elapsed seconds; indexPuzzle is the row currently shown.
     */
    private int countPuzzle = 0, countCorrect = 0, timer = 0, indexPuzzle = 0;
    /**
     * Full sentence of the current row, without the blank, shown and spoken by the question
     * button.
     */
    public String sentenceQuestion = "";
    /**
     * Word hidden in the current sentence; ClickPuzzle compares the typed text with it.
     */
    public String holdCurrent = "";
    private boolean isEnableTimer = true;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.arb_sentence_space);

        try {
            startAdmob(ArbSpeechTypeApp.adsID, R.id.layoutADS, true);
            startAdmobInterstitial(ArbSpeechTypeApp.adsInterstitialID, false, true);

            TextView textTitle = findViewById(R.id.textTitle);
            textTitle.setText(R.string.arb_game_lost_word);
            textTitle.setOnLongClickListener(new ArbCompatActivity.show_mes_dialog());

            progressTitle = findViewById(R.id.progressTitle);
            ImageView imageClose = findViewById(R.id.imageClose);
            imageClose.setOnClickListener(new ArbBaseAdmob.ads_close());

            textSentence = findViewById(R.id.textSentence);
            textNumber = findViewById(R.id.textNumber);
            textTimer = findViewById(R.id.textTimer);
            textTimer.setText("");
            editInput = findViewById(R.id.editInput);
            ImageView imageArrowRight = findViewById(R.id.imageArrowRight);
            imageArrowRight.setOnClickListener(new arrow_clicker());

            ImageView imageQuestion = findViewById(R.id.imageQuestion);
            imageQuestion.setOnClickListener(new question_clicker());

            textSentence.setTextAppearance(this, ArbSpeechSetting.getSizeText());

            // The game starts only when rows are loaded, because GetRandom passes rowCount to
            // Random.nextInt, which throws for zero; with no rows the screen stays empty and the
            // timer never starts.
            if (ArbSentenceGlobal.rowCount > 0) {
                isEnableTimer = true;
                startTimerShow();
                NewPuzzle();

                progressTitle.setMax(ArbSentenceGlobal.rowCount);
            }
        } catch (Exception e) {
            ArbLearnGlobal.addError("Error04: ", e);
        }
    }

    private class question_clicker implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            ArbGlobal.showMes(ArbSentenceSpace.this, sentenceQuestion);
            ArbSentenceGlobal.activityMain.speakOut(sentenceQuestion);
        }
    }

    private class arrow_clicker implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            ClickPuzzle();
        }
    }

    public void ClickPuzzle() {
        try {
            // Case-insensitive exact match: typing "Can" for the word "can" scores, but extra
            // spaces do not, since neither side is trimmed.
            if (holdCurrent.toUpperCase().equals(editInput.getText().toString().toUpperCase()))
                countCorrect = countCorrect + 1;

            ArbSentenceGlobal.activityMain.speakOut(ArbSentenceGlobal.row[indexPuzzle].Sentence);
            ArbSentenceGlobal.showSelection(this, indexPuzzle);

        } catch (Exception e) {
            ArbLearnGlobal.addError("Error04: ", e);
        }

        // Outside the try, so a failure in scoring or speaking still moves on to a new puzzle.
        NewPuzzle();
    }

    public void NewPuzzle() {
        try {
            editInput.setText("");

            int number = 0;
            String sentence = "";

            // Pick a row whose word occurs in its sentence (not at the start) and has no '.' or '-'
            do {
                // Drawing repeats until some row qualifies, so at least one such row must exist
                // among the rowCount rows.
                number = GetRandom();

                sentence = ArbSentenceGlobal.row[number].Sentence.replace(ArbSentenceGlobal.row[number].Word, "------");
                sentenceQuestion = ArbSentenceGlobal.row[number].Sentence;

                holdCurrent = ArbSentenceGlobal.row[number].Word;
                String mes = ArbSentenceGlobal.row[number].Word;

                if (mes.trim().equals("")) sentence = "";
                if (mes.trim().indexOf(".") >= 0) sentence = "";
                if (mes.trim().indexOf("-") >= 0) sentence = "";
            }
            while (sentence.indexOf("------") <= 0);

            indexPuzzle = number;

            textSentence.setText(sentence);

            ArbGlobal.addMes(ArbSentenceGlobal.row[indexPuzzle].Sentence);
            ArbGlobal.addMes(ArbSentenceGlobal.row[indexPuzzle].Word);

            // The counter shows drawn/correct: if the first answer is right, the second puzzle
            // shows "2/1".
            countPuzzle = countPuzzle + 1;
            textNumber.setText(Integer.toString(countPuzzle) + "/" +
                    Integer.toString(countCorrect));

            progressTitle.setProgress(countPuzzle);

        } catch (Exception e) {
            ArbLearnGlobal.addError("Error04: ", e);
        }
    }

    public static int GetRandom() {
        int number = 0;
        Random num = new Random();

        number = num.nextInt(ArbSentenceGlobal.rowCount);

        return number;
    }

    // Ticks once per second on the UI thread, rescheduling itself while enabled
    private void startTimerShow() {
        // Created on the UI thread, from onCreate and then from each posted tick, so the posted
        // runnables run there and may touch views.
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
                        // The local Timer shadows this int field, hence the qualified name.
                        ArbSentenceSpace.this.timer = ArbSentenceSpace.this.timer + 1;
                        textTimer.setText(ArbDateTime.intToTime(ArbSentenceSpace.this.timer));

                        if (isEnableTimer) startTimerShow();
                    }
                });
            }
        };
        timer.schedule(doAsynchronousTask, 1000);
    }

    @Override
    public void onBackPressed() {
        // Clearing the flag first means a pending tick updates the display once more and schedules
        // no successor.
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
