/*
 * Runs a fill-in-the-blank typing game over the ArbSentenceGlobal rows. NewPuzzle picks a random
 * row whose word can be blanked, shows the sentence with that word replaced by dashes, and keeps
 * the full sentence and the word in sentenceQuestion and holdCurrent. ClickPuzzle runs when the
 * arrow image is tapped: it compares the typed text with holdCurrent, counts a hit, speaks and
 * shows the answer, then calls NewPuzzle. A self-rescheduling one-second timer counts elapsed
 * seconds until isEnableTimer is cleared by back, close-ads or destroy. The game starts only when
 * rowCount is above zero, because the random index needs a positive bound.
 */
package arb.mhm.arblearn;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import arb.mhm.arbactivity.ArbCompatActivity;
import arb.mhm.arbadmob.ArbBaseAdmob;
import arb.mhm.arbstandard.ArbDateTime;
import arb.mhm.arbstandard.ArbGlobal;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class ArbSentenceSpace extends ArbBaseAdmob
{
    private EditText editInput;
    private TextView textTimer;
    private TextView textNumber;
    private TextView textSentence;
    private ProgressBar progressTitle;

    /**
     * countPuzzle counts puzzles shown, including the one on screen, and countCorrect counts
     * matched answers; textNumber shows them as "shown/correct".
     */
    private int countPuzzle = 0;
    private int countCorrect = 0;
    /**
     * Seconds elapsed, raised by one on each timer tick on the handler's thread.
     */
    private int timer = 0;
    /**
     * Row of the puzzle on screen; ClickPuzzle reads it to score, speak and show the answer before
     * NewPuzzle replaces it.
     */
    private int indexPuzzle = 0;
    /**
     * Both fields are rewritten on every pass of NewPuzzle's picking loop, so once it exits they
     * hold the full sentence and hidden word of the row actually shown.
     */
    public String sentenceQuestion = "";
    public String holdCurrent = "";
    /**
     * Each tick reads this flag to decide whether to schedule the next one, so clearing it ends
     * the chain at the next tick.
     */
    private boolean isEnableTimer = true;
    //-------------------------------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.arb_sentence_space);
        try 
        {
            // Everything in this try shares one catch, so a failure in ad setup skips binding the
            // views and starting the game.
            startAdmob(ArbSpeechTypeApp.adsBannerID,R.id.layoutADS, true);
            startAdmobInterstitial(ArbSpeechTypeApp.adsInterstitialID,false,true);

            TextView TxtHeader = findViewById(R.id.textTitle);
            TxtHeader.setText(arb.mhm.arbstandard.R.string.arb_game_lost_word);
            TxtHeader.setOnLongClickListener(new ArbCompatActivity.show_mes_dialog());

            progressTitle = (ProgressBar)findViewById(R.id.progressTitle);

            ImageView ImgClose = findViewById(R.id.imageClose);
            ImgClose.setOnClickListener(new ads_close());

            textSentence = findViewById(R.id.textSentence);
            textNumber = findViewById(R.id.textNumber);
            textTimer = findViewById(R.id.textTimer);
            textTimer.setText("");
            
            editInput = findViewById(R.id.editInput);
            
            ImageView ImgClick = findViewById(R.id.imageArrowRight);
            ImgClick.setOnClickListener(new arrow_clicker());
            
            ImgClick = findViewById(R.id.imageQuestion);
            ImgClick.setOnClickListener(new question_clicker());
            
            textSentence.setTextAppearance(this,  ArbSpeechSetting.getSizeBig());

            // With rowCount at zero, GetRandom's nextInt would throw, so the timer and first
            // puzzle start only when there is data; the bar's maximum is rowCount, so it moves one
            // step per puzzle.
            if (ArbSentenceGlobal.rowCount > 0 ) 
            {
               isEnableTimer = true;
               startTimerShow();
               NewPuzzle();
               progressTitle.setMax(ArbSentenceGlobal.rowCount);
            }
        }
        catch (Exception ex)
        {
            ArbLearnGlobal.addError("Error04: ", ex);
        }
    }
    //-------------------------------------------------------------------------
    private class arrow_clicker implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            ClickPuzzle();
        }
    }
    //-------------------------------------------------------------------------
    private class question_clicker implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            // Shows and speaks the whole sentence, which reveals the missing word, without
            // touching the score.
            ArbGlobal.showMes(ArbSentenceSpace.this,sentenceQuestion);
            ArbSentenceGlobal.activityMain.speakOut(sentenceQuestion);
        }
    }
    //-------------------------------------------------------------------------
    public void ClickPuzzle()
    {
        try
        {
             // Both sides are upper-cased for a case-insensitive match, but nothing is trimmed, so
             // extra spaces count as wrong; holdCurrent "Apple" and typed "apple" both become
             // "APPLE" and score a hit.
             if (holdCurrent.toUpperCase().equals(
                 editInput.getText().toString().toUpperCase()) )
             {
                 countCorrect++;
             }
        	
             // Speaks the full sentence of the row just answered, while indexPuzzle still points
             // at it.
             ArbSentenceGlobal.activityMain.speakOut(ArbSentenceGlobal.row[indexPuzzle].Sentence);
             ArbSentenceGlobal.showSelection(this,indexPuzzle);
        }
        catch (Exception ex)
        {
            ArbLearnGlobal.addError("Error04: ", ex);
        }
        // Sits outside the try, so a new puzzle appears even when scoring or speaking throws.
        NewPuzzle();
    }
    //-------------------------------------------------------------------------
    public void NewPuzzle()
    {
        try 
        {
            editInput.setText("");

            String TempSentence = "";
            int TempIndex = 0;
            // The outer loop only re-enters the inner one after a hyphen break, and it exits only
            // once a blank has been placed after the start of the sentence.
            while(true)
            {
                while(true)
                {
                    TempIndex = GetRandom();
                    // String.replace swaps every literal occurrence, even inside longer words:
                    // Word "cat" in "The cat catches" gives "The ------ ------ches".
                    TempSentence = ArbSentenceGlobal.row[TempIndex].Sentence.replace(ArbSentenceGlobal.row[TempIndex].Word,"------");
                    sentenceQuestion = ArbSentenceGlobal.row[TempIndex].Sentence;
                    holdCurrent = ArbSentenceGlobal.row[TempIndex].Word;

                    String TempWord = ArbSentenceGlobal.row[TempIndex].Word;

                    // An empty word or one with a dot empties TempSentence, so the check below
                    // fails and the inner loop draws another row.
                    if (TempWord.trim().equals(""))
                    {
                        TempSentence ="";
                    }
                    if (TempWord.trim().indexOf(".") >= 0)
                    {
                        TempSentence = "";
                    }
                    // words with a hyphen are rejected and a new row is picked
                    if (TempWord.trim().indexOf("-") >= 0)
                    {
                        TempSentence = "";
                        break;
                    }
                    // The first blank must start after index 0, so a row whose word first appears
                    // at the very start of the sentence is also rejected.
                    if (TempSentence.indexOf("------") > 0)
                    {
                        break;
                    }
                }
                if (TempSentence.indexOf("------") > 0)
                {
                    break;
                }
            }
            indexPuzzle = TempIndex;
            textSentence.setText(TempSentence);
            // Logs the chosen sentence and word through ArbGlobal.addMes.
            ArbGlobal.addMes(ArbSentenceGlobal.row[indexPuzzle].Sentence);
            ArbGlobal.addMes(ArbSentenceGlobal.row[indexPuzzle].Word);

            // The count rises when a puzzle is shown, so after the first puzzle is answered
            // correctly the next one shows "2/1".
            countPuzzle++;
            textNumber.setText(Integer.toString(countPuzzle) + "/" + Integer.toString(countCorrect));
            progressTitle.setProgress(countPuzzle);
        }
        catch (Exception ex)
        {
            ArbLearnGlobal.addError("Error04: ", ex);
        }    
    }
    //-------------------------------------------------------------------------
    public static int GetRandom()
    {
        // A new Random is made on each call; nextInt gives 0 to rowCount-1 and throws
        // IllegalArgumentException when rowCount is not positive, which the callers' catch blocks
        // log.
        Random randomGenerator = new Random();
        return randomGenerator.nextInt(ArbSentenceGlobal.rowCount);
    }
    //-------------------------------------------------------------------------
    private void startTimerShow()
    {
        // perform this code every 1 second
        final Handler handler = new Handler();
        // The Handler binds to the Looper of the thread that calls this method: the UI thread from
        // onCreate, and the same thread again when a posted tick reschedules. Each tick uses a
        // fresh single-shot Timer that fires after 1000 ms.
        Timer timerShow = new Timer();
        timerShow.schedule(new TimerTask()
        {
            public void run()
            {
                // one tick a timer: its thread ends here
                timerShow.cancel();
                // The Timer runs on its own background thread, so the counter and view update are
                // posted back to the handler's thread, where views may be touched.
                handler.post(new Runnable()
                {
                    public void run()
                    {
                        timer++;
                        textTimer.setText(ArbDateTime.intToTime(timer));
                        // The next tick is scheduled only after this one has run, so ticks are
                        // chained one second apart plus run time rather than at a fixed rate.
                        if (isEnableTimer) startTimerShow();
                    }
                });
            }
        }, 1000);
    }
    //-------------------------------------------------------------------------
    @Override
    public void onBackPressed()
    {
        // Stops the tick chain before the activity is left.
        isEnableTimer = false;
        super.onBackPressed();
    }
    //-------------------------------------------------------------------------
    @Override
    public void clickCloseAds()
    {
        // Stops the tick chain before the inherited close-ads handling runs.
        isEnableTimer = false;
        super.clickCloseAds();
    }

    @Override
    protected void onDestroy()
    {
        // however the screen ends, the timer chain stops
        isEnableTimer = false;
        super.onDestroy();
    }
    //-------------------------------------------------------------------------
}
//=============================================================================
