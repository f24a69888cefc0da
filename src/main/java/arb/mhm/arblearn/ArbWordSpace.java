/*
 * Runs a spelling quiz: a random word's picture is shown, the user types the word into editName
 * and taps the arrow to submit. ClickPuzzle compares the typed text with the row's word ignoring
 * case, counts a match, speaks and shows the word, and NewPuzzle clears the field and picks the
 * next row into indexPuzzle. An elapsed-seconds counter ticks once a second through one-shot
 * timers posted to the main thread until isEnableTimer is cleared on leaving.
 */
package arb.mhm.arblearn;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import arb.mhm.arbadmob.ArbBaseAdmob;
import arb.mhm.arbstandard.ArbDateTime;

import java.util.Timer;
import java.util.TimerTask;

public class ArbWordSpace extends ArbBaseAdmob
{
    //------------------------------------------------------------------------
    private ImageView imageView;
    private TextView textNumber, textTimer;
    private EditText editName;
    private ProgressBar progressTitle;
    //------------------------------------------------------------------------
    private int countPuzzle = 0;
    /**
     * Raised only on a match, so it trails countPuzzle, which includes the puzzle on screen.
     */
    private int countCorrect = 0;
    /**
     * Row of the word on screen; set by NewPuzzle and read by ClickPuzzle.
     */
    private int indexPuzzle = 0;
    private int timer = 0;
    //------------------------------------------------------------------------
    private boolean isEnableTimer = true;
    //------------------------------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.arb_word_space);
        //----------------------------------------------------------------
        try
        {
            // A failure anywhere in this try skips the rest of the wiring and is only logged under
            // "Error05: ".
            startAdmob(ArbSpeechTypeApp.adsBannerID, R.id.layoutADS, true);
            startAdmobInterstitial(ArbSpeechTypeApp.adsInterstitialID, false, true);
            //----------------------------------------------------------------
            ImageView buttonClose = (ImageView)findViewById(R.id.imageHome);
            buttonClose.setOnClickListener(new ads_close());
            //----------------------------------------------------------------
            imageView = (ImageView)findViewById(R.id.imageView);
            textNumber = (TextView)findViewById(R.id.textNumber);
            textTimer = (TextView)findViewById(R.id.textTimer); textTimer.setText("");
            //----------------------------------------------------------------
            editName = (EditText)findViewById(R.id.editName);
            //----------------------------------------------------------------
            progressTitle = (ProgressBar)findViewById(R.id.progressTitle);
            //----------------------------------------------------------------
            ImageView imageArrowRight = (ImageView)findViewById(R.id.imageArrowRight);
            // The arrow is the only way to submit an answer and move to the next puzzle.
            imageArrowRight.setOnClickListener(new menu_clicker());
            //----------------------------------------------------------------
            if(ArbWordGlobal.rowCount > 0)
            {
                // With no rows the timer and first puzzle are skipped; once countPuzzle exceeds
                // rowCount the bar stays clamped at its max.
                isEnableTimer = true; startTimerShow();
                //----------------------------------------------------------------
                NewPuzzle(); progressTitle.setMax(ArbWordGlobal.rowCount);
            }
        }
        catch (Exception ex) { ArbLearnGlobal.addError("Error05: ",ex); }
    }
    //------------------------------------------------------------------------
    private class menu_clicker implements View.OnClickListener
    {
        public void onClick(View v) { ClickPuzzle(); }
    }
    //------------------------------------------------------------------------
    public void ClickPuzzle()
    {
        try
        {
            String ans1 = ArbWordGlobal.row[indexPuzzle].Latin;
            String ans2 = editName.getText().toString();
            // Both sides are upper-cased before equals, so "Cat" and "cAT" both become "CAT" and
            // match; surrounding spaces are kept, so "cat " does not match "cat".
            if(ans1.toUpperCase().equals(ans2.toUpperCase())) countCorrect++;
            //----------------------------------------------------------------
            ArbWordGlobal.activityMain.speakOut(ArbWordGlobal.row[indexPuzzle].Latin);
            // Speaking and showing share the try with NewPuzzle, so an exception here is logged
            // and the same puzzle stays up with its typed text.
            ArbWordGlobal.showWord(this,indexPuzzle);
            //----------------------------------------------------------------
            NewPuzzle();
        }
        catch (Exception ex) { ArbLearnGlobal.addError("Error05: ",ex); }
    }
    //------------------------------------------------------------------------
    public void NewPuzzle()
    {
        try
        {
            // Cleared first so each new answer starts from an empty field.
            editName.setText("");
            //----------------------------------------------------------------
            indexPuzzle = ArbWordGlobal.getRandom();
            //----------------------------------------------------------------
            int imID = ArbWordGlobal.row[indexPuzzle].imageID;
            // An imageID of 0 or below keeps the previous picture.
            if(imID > 0) imageView.setImageResource(imID);
            // Counted on display; e.g. after one correct answer the label reads "2/1".
            countPuzzle++;
            //----------------------------------------------------------------
            textNumber.setText(Integer.toString(countPuzzle) + "/" + Integer.toString(countCorrect));
            progressTitle.setProgress(countPuzzle);
        }
        catch (Exception ex) { ArbLearnGlobal.addError("Error05: ",ex); }
    }
    //------------------------------------------------------------------------
    private void startTimerShow()
    {
        // Handler() attaches to the calling thread's Looper, which is the main thread both from
        // onCreate and from each posted tick.
        final Handler handler = new Handler();
        Timer scheduleTimer = new Timer();
        TimerTask doAsynchronousTask = new TimerTask()
        {
            @Override
            public void run()
            {
                // one tick a timer: its thread ends here
                scheduleTimer.cancel();
                handler.post(new Runnable()
                {
                    // Runs on the main thread, where textTimer may be changed; the next Timer is
                    // created only while isEnableTimer is still set.
                    public void run()
                    {
                        timer++;
                        textTimer.setText(ArbDateTime.intToTime(timer));
                        if(isEnableTimer) startTimerShow();
                    }
                });
            }
        };
        // Fires once after 1000 ms; the post delay adds to each gap.
        scheduleTimer.schedule(doAsynchronousTask, 1000);
    }
    //------------------------------------------------------------------------
    public void onBackPressed() { isEnableTimer = false; super.onBackPressed(); }
    //----------------------------------------------------------------
    public void clickCloseAds() { isEnableTimer = false; super.clickCloseAds(); }
    /**
     * Clearing the flag in every exit path ends the tick chain; a tick already scheduled still
     * runs once and raises timer.
     */
    @Override
    protected void onDestroy() { isEnableTimer = false; super.onDestroy(); }
    //------------------------------------------------------------------------
}
