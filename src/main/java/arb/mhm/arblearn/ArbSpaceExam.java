/*
 * Runs a picture-naming typing quiz over the ArbWordGlobal rows. NewPuzzle picks a random row and
 * shows its image. ClickPuzzle runs when the arrow image is tapped: it compares the typed name
 * with the row's Latin field, counts a hit, speaks and shows the word, then moves on. A chained
 * one-second timer counts elapsed seconds until isEnableTimer is cleared by back, close-ads or
 * destroy. The game starts only when rowCount is above zero.
 */
package arb.mhm.arblearn;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import arb.mhm.arbadmob.ArbBaseAdmob;
import arb.mhm.arbstandard.ArbDateTime;

import java.util.Timer;
import java.util.TimerTask;

public class ArbSpaceExam extends ArbBaseAdmob
{
    private EditText editName;
    private TextView textTimer;
    private TextView textNumber;

    private ImageView imagePhoto;
    /**
     * countPuzzle counts pictures shown, including the current one, and countCorrect counts
     * matched names; textNumber shows them as "shown/correct".
     */
    private int countPuzzle = 0;
    private int countCorrect = 0;
    /**
     * Row of the picture on screen; ClickPuzzle reads it before NewPuzzle replaces it.
     */
    private int indexPuzzle = 0;
    private int timer = 0;
    /**
     * Each tick reads this flag to decide whether to schedule the next one.
     */
    private boolean isEnableTimer = true;
    //-------------------------------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.arb_space_exam);
        try 
        {
            // One catch covers all of setup, so a failure in ad setup skips binding the views and
            // starting the game.
            startAdmob(ArbSpeechTypeApp.adsBannerID,R.id.layoutADS, true);
            startAdmobInterstitial(ArbSpeechTypeApp.adsInterstitialID,false,true);
            imagePhoto = findViewById(R.id.imagePhoto);
            textNumber = findViewById(R.id.textNumber);
            textTimer = findViewById(R.id.textTimer);
            textTimer.setText("");
            editName = findViewById(R.id.editName);

            ImageView ImgClick = findViewById(R.id.imageArrowRight);
            ImgClick.setOnClickListener(new question_clicker());
            ImgClick = findViewById(R.id.imageHome);
            ImgClick.setOnClickListener(new ads_close());

            // The timer and first puzzle start only when there are word rows to draw from.
            if (ArbWordGlobal.rowCount > 0 ) 
            {
               isEnableTimer = true;
               startTimerShow();
               NewPuzzle();
            }
        }
        catch (Exception ex)
        {
            ArbLearnGlobal.addError("Error04: ", ex);
        }
    }
    //-------------------------------------------------------------------------
    private class question_clicker implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            ClickPuzzle();
        }
    }
    //-------------------------------------------------------------------------
    public void ClickPuzzle()
    {
        try
        {
             // Case-insensitive match with no trimming: Latin "Rosa" and typed "rosa" both become
             // "ROSA" and score a hit.
             if (ArbWordGlobal.row[indexPuzzle].Latin.toUpperCase().equals(
                 editName.getText().toString().toUpperCase())) 
             {
                 countCorrect++;
             }
        	
             // Speaks the Latin word of the row just answered, while indexPuzzle still points at
             // it.
             ArbWordGlobal.activityMain.speakOut(ArbWordGlobal.row[indexPuzzle].Latin);
             ArbWordGlobal.showWord(this,indexPuzzle);
        }
        catch (Exception ex)
        {
            ArbLearnGlobal.addError("Error04: ", ex);
        }
        // Sits outside the try, so the next picture appears even if scoring or speaking throws.
        NewPuzzle();
    }
    //-------------------------------------------------------------------------
    public void NewPuzzle()
    {
        try 
        {
            editName.setText("");
            indexPuzzle = ArbWordGlobal.getRandom();

            int img_id = ArbWordGlobal.row[indexPuzzle].imageID;
            // An imageID of zero or less leaves the previous picture on screen.
            if (img_id > 0)
            {
                imagePhoto.setImageResource(img_id);
            }

            // The count rises on display, so after the first picture is named correctly the next
            // one shows "2/1".
            countPuzzle++;
            textNumber.setText(Integer.toString(countPuzzle) + "/" + Integer.toString(countCorrect));
        }
        catch (Exception ex)
        {
            ArbLearnGlobal.addError("Error04: ", ex);
        }    
    }
    //-------------------------------------------------------------------------
    private void startTimerShow()
    {
        // perform this code every 1 second
        final Handler handler = new Handler();
        // The Handler binds to the calling thread's Looper, the UI thread from onCreate; each tick
        // uses a fresh single-shot Timer that fires after 1000 ms.
        Timer timerShow = new Timer();
        timerShow.schedule(new TimerTask()
        {
            public void run()
            {
                // one tick a timer: its thread ends here
                timerShow.cancel();
                // The Timer fires on a background thread, so the view update is posted back to the
                // handler's thread.
                handler.post(new Runnable()
                {
                    public void run()
                    {
                        // If the update throws before the reschedule, the error is logged and no
                        // further tick is scheduled.
                        try
                        {
                            timer++;
                            textTimer.setText(ArbDateTime.intToTime(timer));
                            if (isEnableTimer) startTimerShow();
                        }
                        catch (Exception ex)
                        {
                            ArbLearnGlobal.addError("Error04: ", ex);
                        }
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
