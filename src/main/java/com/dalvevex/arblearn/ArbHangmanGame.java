/*
 * Runs a hangman game on Android. onCreate wires the views and, when ArbWordGlobal holds words,
 * calls NewGame and starts a one-second timer chain. NewGame picks a random word made only of
 * letters, clears the guesses and misses, then SetTextView shows the masked word and SetErrorView
 * shows the gallows. Each letter button hides once pressed, adds its letter to the shared letter
 * array, and goes to SetTextView on a hit or to SetErrorView on a miss. A fully revealed word or a
 * seventh miss speaks the word and calls NewGame again, so rounds follow one another without
 * leaving the screen.
 */
package com.dalvevex.arblearn;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevex.arbadmob.ArbBaseAdmob;
import com.dalvevex.arbstandard.ArbDateTime;
import com.dalvevex.arbstandard.ArbGlobal;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class ArbHangmanGame extends ArbBaseAdmob {

    /**
     * Read from the "isViewImage" extra; when false, the word picture is hidden and a lost round
     * skips ArbWordGlobal.showWord.
     */
    private boolean isViewImage=true;

    private ProgressBar progressTitle ;
    private ImageView imageFun,imageView;
    private TextView textNumber,textTimer,textWord,textWordAr;
    /**
     * timer counts elapsed seconds for textTimer. indexFun is the current word's row in
     * ArbWordGlobal.row, or -1 before a word is picked. countPuzzle counts words started,
     * including the current one; countCorrect counts words solved; countError counts misses on the
     * current word.
     */
    private int timer=0,indexFun=0,countPuzzle=0,countCorrect=0,countError=0;

    /**
     * Holds the upper-case letters guessed for the current word, filled from slot 0, with ""
     * marking free slots. NewGame resets every slot to "", and each button hides after one press,
     * so at most 26 slots fill per word.
     */
    private String[] letter=new String[100];
    /**
     * The only characters CheckWord accepts, so a word containing anything else, such as a hyphen
     * or a space, is never chosen.
     */
    public String[] alphabets = { "a", "b", "c", "d", "e", "f", "g", "h", "i",
            "j", "k", "l", "m", "n", "o", "p", "q", "r", "s", "t", "u", "v",
            "w", "x", "y", "z" };

    /**
     * Each timer tick checks this before scheduling the next one; once it is false, the chain ends
     * after the tick already pending.
     */
    private boolean isEnableTimer=true;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        try{

            Bundle extras = getIntent().getExtras();
            // All setup sits in one try block, so a failure here, such as absent extras, skips
            // every later step and is only logged.
            isViewImage=extras.getBoolean("isViewImage");

            if(!ArbWordGlobal.isLandscape)
                setContentView(R.layout.arb_gallows_game_portrait);
            else
                setContentView(R.layout.arb_gallows_game_landscape);

            startAdmob(ArbSpeechTypeApp.adsID, R.id.layoutADS, true);
            startAdmobInterstitial(ArbSpeechTypeApp.adsInterstitialID,false,true);

            ImageView imageHome = (ImageView) this.findViewById(R.id.imageHome);
            imageHome.setOnClickListener(new ads_close());

            progressTitle = (ProgressBar)findViewById(R.id.progressTitle);

            imageFun = (ImageView) this.findViewById(R.id.imageFun);

            imageView = (ImageView) this.findViewById(R.id.imageView);
            if(!isViewImage)imageView.setVisibility(View.GONE);

            textNumber= (TextView) this.findViewById(R.id.textNumber);

            textTimer= (TextView) this.findViewById(R.id.textTimer);
            textTimer.setText("");

            textWord= (TextView) this.findViewById(R.id.textWord);
            textWord.setOnClickListener(new word_clicker());

            textWordAr= (TextView) this.findViewById(R.id.textWordAr);

            ImageView imageQuestion= (ImageView) this.findViewById(R.id.imageQuestion);
            imageQuestion.setOnClickListener(new question_clicker());

            // NewGame and GetRandom need at least one row; with none, only a toast appears and
            // neither the game nor the timer starts.
            if(ArbWordGlobal.rowCount>0)
            {
                NewGame();

                isEnableTimer=true;
                startTimerShow();

                progressTitle.setMax(ArbSentenceGlobal.rowCount);
            }
            else
            {
                Toast.makeText(this, "Not Found",Toast.LENGTH_SHORT).show();
            }

        }catch (Exception e){
            ArbLearnGlobal.addError("Error01: ",e);
        }
    }

    /**
     * Draws rows until one has a Latin word longer than two characters. For example, a draw whose
     * word is "go" is discarded and drawing repeats. Any exception, such as nextInt failing when
     * rowCount is 0, is logged and the current row, possibly -1, is returned.
     */
    public static int GetRandom()
    {
        int row = -1;
        while(row<0 || !(row < ArbWordGlobal.rowCount))
        {
            try
            {
                row = (new Random()).nextInt(ArbWordGlobal.rowCount);

                // words of two letters or less are skipped
                if(ArbWordGlobal.row[row].Latin.length()<=2)
                {
                    row = -1;
                }
            }
            catch (Exception e)
            {
                ArbLearnGlobal.addError("Error01: ", e);
                return row;
            }
        }
        return row;
    }

    /**
     * Returns true only if every character of the lower-cased Latin word appears in alphabets. For
     * example, "cat" passes and "ice-cream" fails at the hyphen. -1 is rejected, which forces
     * NewGame's loop to draw at least once. If an exception occurs inside, it is logged and the
     * word is accepted.
     */
    public boolean CheckWord(int row)
    {
        if(row==-1) return false;

        try{

            String zEnglish=ArbWordGlobal.row[row].Latin.toLowerCase();

            int i=0;
            while (i < zEnglish.length())
            {
                String zText=zEnglish.substring(i, i+1);

                boolean checkText=false;
                for (int v = 0; v < alphabets.length; v++)
                    if(zText.equals(alphabets[v]))
                        checkText=true;

                if(!checkText)
                {
                    return false;
                }
                i++;
            }
        }catch (Exception e){
            ArbLearnGlobal.addError("Error01: ",e);
        }
        return true;
    }

    public void NewGame()
    {
        // Shows all 26 letter buttons again, since the ones pressed during the last word were
        // hidden.
        SettingButton();

        try{

            for(int i=0; i < letter.length; i++) letter[i]="";

            countError=0;
            indexFun=-1;
            while (!CheckWord(indexFun))
            {
                indexFun=GetRandom();
            }
            countPuzzle++;

            // Reads as words started over words solved; after solving the first word and starting
            // the second, it shows "2/1".
            String nmPuzzle = Integer.toString(countPuzzle) + "/" + Integer.toString(countCorrect);
            textNumber.setText(nmPuzzle);
            progressTitle.setProgress(countPuzzle);

            String indexWord=ArbWordGlobal.row[indexFun].Latin.toUpperCase().replace("-"," ");
            int imageID= ArbWordGlobal.row[indexFun].imageID;
            if(imageID>0)
                imageView.setImageResource(imageID);
            else
                imageView.setImageDrawable(null);   // no picture for this word: none of the last one's stays


            // Runs before SetErrorView with no guesses and countError at 0, so the fully masked
            // word and the empty gallows appear together.
            SetTextView();

            SetErrorView();

        }catch (Exception e){
            ArbLearnGlobal.addError("Error01: ",e);
        }
    }

    /**
     * Builds the masked word from the letter array: a guessed letter is shown, an unguessed one
     * becomes "- ", and a space stays a space. For example, "CAT" with only "A" guessed gives "-
     * A- " and leaves isWin false. It also shows the lang0 translation of the row's Name and hides
     * that view when the translation is empty.
     */
    public void SetTextView()
    {
        try{

            String zEnglish=ArbWordGlobal.row[indexFun].Latin.toUpperCase().replace("-"," ");

            String word="";

            boolean isWin=true;

            int i=0;
            while (i < zEnglish.length())
            {
                String zText=zEnglish.substring(i, i+1);

                if(!zText.equals(" "))
                {
                    boolean findLetter=false;
                    // Free slots hold "", which never equals the one-character zText, so only real
                    // guesses match.
                    for(int v=0; v < letter.length; v++)
                    {
                        if(letter[v].equals(zText))
                        {
                            findLetter=true;
                        }
                    }
                    if(findLetter)
                    {
                        word = word + zText;
                    }
                    else
                    {
                        word = word + "- ";
                        isWin=false;
                    }
                }
                else
                {
                    word = word + " ";
                }

                i++;
            }

            textWord.setText(word);

            String zArabic="";
            if(ArbWordGlobal.lang0 != null)
                zArabic=ArbWordGlobal.lang0.getLang(ArbWordGlobal.row[indexFun].Name);
            textWordAr.setText(zArabic);
            if(zArabic.equals(""))
                textWordAr.setVisibility(View.GONE);
            else
                textWordAr.setVisibility(View.VISIBLE);

            // With every letter revealed, the word is spoken, countCorrect rises and NewGame
            // starts the next word. NewGame calls back into this method with an empty letter
            // array, so the new word cannot count as won at once.
            if(isWin)
            {
                ArbWordGlobal.activityMain.speakOut(ArbWordGlobal.row[indexFun].Latin.replace("-", " "));
                countCorrect++;
                NewGame();
            }

        }catch (Exception e){
            ArbLearnGlobal.addError("Error01: ",e);
        }
    }

    /**
     * Maps misses 0 to 6 to a gallows picture. On the seventh miss the round ends instead: the
     * word is spoken, it is shown through ArbWordGlobal.showWord when pictures are on, and NewGame
     * resets countError to 0.
     */
    public void SetErrorView()
    {
        try{

            if (countError == 0)imageFun.setImageResource(R.drawable.hangman_0);
            else if (countError == 1)imageFun.setImageResource(R.drawable.hangman_1);
            else if (countError == 2)imageFun.setImageResource(R.drawable.hangman_2);
            else if (countError == 3)imageFun.setImageResource(R.drawable.hangman_3);
            else if (countError == 4)imageFun.setImageResource(R.drawable.hangman_4);
            else if (countError == 5)imageFun.setImageResource(R.drawable.hangman_5);
            else if (countError == 6)
            {
                imageFun.setImageResource(R.drawable.hangman_6);
            }
            else if (countError == 7)
            {
                ArbWordGlobal.activityMain.speakOut(ArbWordGlobal.row[indexFun].Latin.replace("-", " "));

                if(isViewImage) ArbWordGlobal.showWord(this, indexFun);
                NewGame();
            }

        }catch (Exception e){
            ArbLearnGlobal.addError("Error01: ",e);
        }
    }

    /**
     * Makes the button visible and gives it a new menu_clicker, which replaces any listener set
     * for the previous word.
     */
    public void SetButton(int id)
    {
        Button cmd = (Button) this.findViewById(id);
        cmd.setVisibility(View.VISIBLE);
        cmd.setOnClickListener(new menu_clicker());
    }

    public void SettingButton()
    {
        SetButton(R.id.buttonA);
        SetButton(R.id.buttonB);
        SetButton(R.id.buttonC);
        SetButton(R.id.buttonD);
        SetButton(R.id.buttonE);
        SetButton(R.id.buttonF);
        SetButton(R.id.buttonG);
        SetButton(R.id.buttonH);
        SetButton(R.id.buttonI);
        SetButton(R.id.buttonJ);
        SetButton(R.id.buttonK);
        SetButton(R.id.buttonL);
        SetButton(R.id.buttonM);
        SetButton(R.id.buttonN);
        SetButton(R.id.buttonO);
        SetButton(R.id.buttonP);
        SetButton(R.id.buttonQ);
        SetButton(R.id.buttonR);
        SetButton(R.id.buttonS);
        SetButton(R.id.buttonT);
        SetButton(R.id.buttonU);
        SetButton(R.id.buttonV);
        SetButton(R.id.buttonW);
        SetButton(R.id.buttonX);
        SetButton(R.id.buttonY);
        SetButton(R.id.buttonZ);
    }

    /**
     * Each call makes a fresh Timer that fires once after 1000 ms. The task cancels its own Timer
     * and posts through handler, which is bound to the calling thread; that is the UI thread
     * whether the call comes from onCreate or from the posted runnable. The runnable adds one
     * second, redraws textTimer and calls this method again while isEnableTimer is true.
     */
    private void startTimerShow() {

        final Handler handler = new Handler();
        Timer timerShow = new Timer();
        TimerTask doAsynchronousTask = new TimerTask() {
            @Override
            public void run() {
                // one tick a timer: its thread ends here
                timerShow.cancel();
                handler.post(new Runnable() {
                    public void run() {
                        timer++;
                        textTimer.setText(ArbDateTime.intToTime(timer));

                        if(isEnableTimer) startTimerShow();
                    }
                });
            }
        };
        timerShow.schedule(doAsynchronousTask, 1000);
    }

    private class menu_clicker implements View.OnClickListener
    {
        public void onClick(View v)
        {
            try
            {
                Button button = (Button) v;
                // Hiding the pressed button allows each letter only one guess per word, until
                // SettingButton shows it again.
                button.setVisibility(View.INVISIBLE);

                // Upper-cased to match the letter entries compared in SetTextView and the
                // upper-cased word tested below.
                String zText=button.getText().toString().toUpperCase();

                // Finds the first free slot; slots fill in order, so this index equals the number
                // of guesses so far.
                int index=0;
                while (!letter[index].equals("")) index++;
                letter[index] = zText;

                // A hit only redraws the word; a miss adds one to countError and redraws the
                // gallows, and the seventh miss ends the round.
                if(ArbWordGlobal.row[indexFun].Latin.toUpperCase().indexOf(zText) >= 0)
                {
                    SetTextView();
                }
                else
                {
                    countError++;
                    SetErrorView();
                }
            }
            catch (Exception e)
            {
                ArbLearnGlobal.addError("Error01: ", e);
            }
        }
    }

    /**
     * Tapping the masked word shows the full Latin word in a toast, using the main activity as
     * context.
     */
    private class word_clicker implements View.OnClickListener
    {
        public void onClick(View v)
        {
            try
            {

                Toast.makeText(ArbWordGlobal.activityMain,ArbWordGlobal.row[indexFun].Latin,Toast.LENGTH_SHORT).show();

            }
            catch (Exception e)
            {
                ArbLearnGlobal.addError("Error01: ", e);
            }
        }
    }

    /**
     * The question icon reveals the word through ArbGlobal.showMes and speaks it aloud; neither
     * action counts as a miss.
     */
    private class question_clicker implements View.OnClickListener
    {
        public void onClick(View v)
        {
            try
            {
                ArbGlobal.showMes(ArbHangmanGame.this, ArbWordGlobal.row[indexFun].Latin);
                ArbWordGlobal.activityMain.speakOut(ArbWordGlobal.row[indexFun].Latin);
            }
            catch (Exception e)
            {
                ArbLearnGlobal.addError("Error01: ", e);
            }
        }
    }

    @Override
    public void onBackPressed() {

        isEnableTimer=false;

        super.onBackPressed();
    }

    @Override
    public void clickCloseAds() {
        // Leaving through clickCloseAds also stops the timer chain, just as pressing back does.
        isEnableTimer=false;
        super.clickCloseAds();
    }

    @Override
    protected void onDestroy() {
        // however the screen ends, the timer chain stops
        isEnableTimer=false;
        super.onDestroy();
    }

}
