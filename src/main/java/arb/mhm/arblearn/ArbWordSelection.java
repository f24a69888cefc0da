/*
 * Runs a picture quiz in which one of three word labels matches the shown image, and the user taps
 * the label they think fits. NewPuzzle fills the labels and records in rowCurrent and indexCurrent
 * which label and row hold the answer. A tap maps the label's tag to a choice of 1 to 3, and
 * ClickPuzzle scores it, speaks and shows the answered word, then calls NewPuzzle again. A chain
 * of one-shot timers raises an elapsed-seconds counter on the main thread until isEnableTimer is
 * cleared by leaving the screen.
 */
package arb.mhm.arblearn;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import arb.mhm.arbadmob.ArbBaseAdmob;
import arb.mhm.arbstandard.ArbDateTime;

import java.util.Timer;
import java.util.TimerTask;

public class ArbWordSelection extends ArbBaseAdmob
{
    //------------------------------------------------------------------------
    private ImageView imageView;
    /**
     * textNumber shows the "puzzles/correct" score and textTimer the elapsed time text.
     */
    private TextView textNumber, textTimer;
    private TextView textName1, textName2, textName3;
    private ProgressBar progressTitle;
    //------------------------------------------------------------------------
    private int countPuzzle = 0;
    /**
     * Raised only in ClickPuzzle, so it trails countPuzzle, which also counts the puzzle now on
     * screen.
     */
    private int countCorrect = 0;
    /**
     * Seconds elapsed, one per timer tick; it is never reset while the activity lives.
     */
    private int timer = 0;
    /**
     * Tags for the three labels; onClick turns each into a choice one above it, so tags 0 to 2
     * become choices 1 to 3.
     */
    private final int Text1ID=0, Text2ID=1, Text3ID=2;
    /**
     * rowCurrent is the answer label as 1, 2 or 3 and indexCurrent the row it shows; both are set
     * by NewPuzzle and read by ClickPuzzle.
     */
    private int indexCurrent=0, rowCurrent=0;
    //------------------------------------------------------------------------
    private boolean isEnableTimer = true;
    //------------------------------------------------------------------------
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.arb_word_selection);
        //----------------------------------------------------------------
        try
        {
            // Ad setup shares the try with all view lookups, so a failure here skips every step
            // below and is only logged.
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
            textName1 = (TextView)findViewById(R.id.textName1); textName1.setOnClickListener(new question_clicker());
            textName2 = (TextView)findViewById(R.id.textName2); textName2.setOnClickListener(new question_clicker());
            textName3 = (TextView)findViewById(R.id.textName3); textName3.setOnClickListener(new question_clicker());
            //----------------------------------------------------------------
            textName1.setTag(Text1ID); textName2.setTag(Text2ID); textName3.setTag(Text3ID);
            //----------------------------------------------------------------
            progressTitle = (ProgressBar)findViewById(R.id.progressTitle);
            //----------------------------------------------------------------
            if(ArbWordGlobal.rowCount > 0)
            {
                // With no rows neither the timer nor a puzzle is started, so the timer label stays
                // blank; otherwise the max is set after the first NewPuzzle has already set
                // progress 1, and once countPuzzle passes rowCount the bar stays clamped at its
                // max.
                isEnableTimer = true; startTimerShow();
                //----------------------------------------------------------------
                NewPuzzle(); progressTitle.setMax(ArbWordGlobal.rowCount);
            }
        }
        catch (Exception ex) { ArbLearnGlobal.addError("Error04: ",ex); }
    }
    //------------------------------------------------------------------------
    private class question_clicker implements View.OnClickListener
    {
        public void onClick(View v)
        {
            try
            {
                // The tag is the Integer set in onCreate; e.g. tag 1 gives ClickPuzzle(2), which
                // counts as correct only if rowCurrent is 2. ClickPuzzle logs any failure while
                // speaking or showing the word and still moves on to the next puzzle.
                int ID = (Integer)v.getTag();
                //----------------------------------------------------------------
                if(ID == 0)
                    ClickPuzzle(1);
                else if(ID == 1)
                    ClickPuzzle(2);
                else if(ID == 2)
                    ClickPuzzle(3);
            }
            catch (Exception ex) { ArbLearnGlobal.addError("Error04: ",ex); }
        }
    }
    //------------------------------------------------------------------------
    public void ClickPuzzle(int choice)
    {
        //----------------------------------------------------------------
        if(rowCurrent == choice) countCorrect++;
        //----------------------------------------------------------------
        try { ArbWordGlobal.activityMain.speakOut(ArbWordGlobal.row[indexCurrent].Latin); ArbWordGlobal.showWord(this,indexCurrent); } catch (Exception ex) { ArbLearnGlobal.addError("Error04: ",ex); }
        //----------------------------------------------------------------
        NewPuzzle();
    }
    //------------------------------------------------------------------------
    public void NewPuzzle()
    {
        try
        {
            //----------------------------------------------------------------
            int index1 = ArbWordGlobal.getRandom();
            int index2 = ArbWordGlobal.getRandom();
            int index3 = ArbWordGlobal.getRandom();
            //----------------------------------------------------------------
            textName1.setText(ArbWordGlobal.row[index1].Latin);
            textName2.setText(ArbWordGlobal.row[index2].Latin);
            textName3.setText(ArbWordGlobal.row[index3].Latin);
            //----------------------------------------------------------------
            rowCurrent = ArbWordGlobal.getRandom3();
            // getRandom3 picks the answer position; any value other than 1 or 2 falls to the third
            // label, e.g. 3 gives indexCurrent = index3.
            if(rowCurrent == 1) indexCurrent = index1;
            else if(rowCurrent == 2) indexCurrent = index2;
            else indexCurrent = index3;
            //----------------------------------------------------------------
            int imID = ArbWordGlobal.row[indexCurrent].imageID;
            // A row with imageID 0 or below leaves the previous picture on screen.
            if(imID > 0) imageView.setImageResource(imID);
            // Counted when a puzzle is shown, not when answered; e.g. the first puzzle reads
            // "1/0", and a correct answer then shows "2/1".
            countPuzzle++;
            //----------------------------------------------------------------
            textNumber.setText(Integer.toString(countPuzzle) + "/" + Integer.toString(countCorrect));
            progressTitle.setProgress(countPuzzle);
        }
        catch (Exception ex) { ArbLearnGlobal.addError("Error04: ", ex); }
    }
    //------------------------------------------------------------------------
    private void startTimerShow()
    {
        // Handler() binds to the calling thread's Looper; the first call comes from onCreate and
        // later ones from the posted Runnable, so every tick runs on the main thread.
        final Handler handler = new Handler();
        // A new Timer is made for each tick, and its task cancels it after firing once.
        Timer scheduleTimer = new Timer();
        TimerTask doAsynchronousTask = new TimerTask()
        {
            @Override
            public void run()
            {
                // one tick a timer: its thread ends here
                scheduleTimer.cancel();
                // textTimer may only be changed on the UI thread, so the update is posted back
                // through the handler instead of run on the Timer thread.
                handler.post(new Runnable()
                {
                    public void run()
                    {
                        try
                        {
                            timer++;
                            textTimer.setText(ArbDateTime.intToTime(timer));
                            // Because rescheduling happens only here, clearing isEnableTimer ends
                            // the chain after the tick already pending, which still increments
                            // timer.
                            if(isEnableTimer) startTimerShow();
                        }
                        catch (Exception ex) { ArbLearnGlobal.addError("Error04: ",ex); }
                    }
                });
            }
        };
        // Fires once after one second; the time spent in the post adds to each gap.
        scheduleTimer.schedule(doAsynchronousTask, 1000);
    }
    //------------------------------------------------------------------------
    public void onBackPressed() { isEnableTimer = false; super.onBackPressed(); }
    //----------------------------------------------------------------
    public void clickCloseAds() { isEnableTimer = false; super.clickCloseAds(); }
    /**
     * Each way out clears isEnableTimer so no further tick is scheduled after the screen closes.
     */
    @Override
    protected void onDestroy() { isEnableTimer = false; super.onDestroy(); }
    //------------------------------------------------------------------------
}
