/*
 * Runs hangman rounds over the shared word table in ArbWordGlobal. NewGame picks a random word,
 * clears the guessed letters and the error count, shows all 26 letter buttons again and redraws
 * the screen. Each button press hides that button and stores its letter. It then either redraws
 * the masked word through SetTextView, or adds an error and redraws the gallows through
 * SetErrorView. A fully revealed word or a seventh error starts NewGame again. A separate
 * one-second tick chain counts elapsed seconds while isEnableTimer is true; back, close-ads and
 * destroy all clear that flag.
 */
package arb.mhm.arblearn;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import arb.mhm.arbadmob.ArbBaseAdmob;
import arb.mhm.arbstandard.ArbDateTime;
import arb.mhm.arbstandard.ArbGlobal;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class ArbHangmanGame extends ArbBaseAdmob {
    /**
     * Read from the intent extras. When false, the word picture is hidden and the word dialog is
     * skipped after a lost round.
     */
    private boolean isViewImage = true;
    private ImageView imageFun;
    private TextView textNumber, textWord, textWordAr, textTimer;
    private ImageView imageView;
    private ProgressBar progressTitle;
    /**
     * timer counts the seconds shown. indexFun is the current word's row index, and -1 while none
     * is chosen. countPuzzle counts rounds started and countCorrect counts rounds won; they are
     * shown together as countPuzzle/countCorrect. countError counts wrong guesses in the current
     * round, from 0 to 7.
     */
    private int timer = 0, indexFun = 0, countPuzzle = 0, countCorrect = 0, countError = 0;
    /**
     * Guessed letters in upper case, filled from the front; an empty string marks a free slot.
     * Slots start null and become empty strings only in NewGame, so NewGame must run before any
     * guess or any call to SetTextView.
     */
    private String[] letter = new String[100];

    /**
     * The lower-case letters CheckWord accepts. A word with any other character, such as a hyphen,
     * a space or an accented letter, is never chosen.
     */
    public String[] alphabets = {"a","b","c","d","e","f","g","h","i","j","k","l","m","n","o","p","q","r","s","t","u","v","w","x","y","z"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // getExtras() must return a bundle. Without one this throws, the error is logged, and
            // no layout or game is set up.
            isViewImage = getIntent().getExtras().getBoolean("isViewImage");
            if (ArbWordGlobal.isLandscape)
                setContentView(R.layout.arb_gallows_game_landscape);
            else
                setContentView(R.layout.arb_gallows_game_portrait);

            startAdmob(ArbSpeechTypeApp.adsBannerID, R.id.layoutADS, true);
            startAdmobInterstitial(ArbSpeechTypeApp.adsInterstitialID, false, true);

            ImageView imageHome =  findViewById(R.id.imageHome);
            imageHome.setOnClickListener(new ads_close());

            progressTitle = findViewById(R.id.progressTitle);
            imageFun = findViewById(R.id.imageFun);
            imageView = findViewById(R.id.imageView);
            if (!isViewImage)
                imageView.setVisibility(View.GONE);

            textNumber = findViewById(R.id.textNumber);
            textTimer = findViewById(R.id.textTimer);
            textTimer.setText("");

            textWord = findViewById(R.id.textWord);
            textWord.setOnClickListener(new word_clicker());
            textWordAr = findViewById(R.id.textWordAr);

            ImageView imageQuestion = findViewById(R.id.imageQuestion);
            imageQuestion.setOnClickListener(new question_clicker());

            // With no words nothing starts: NewGame never runs, so the letter buttons get no click
            // listeners and the timer is never started.
            if (ArbWordGlobal.rowCount > 0) {
                NewGame();
                isEnableTimer = true;
                // Started only once here; each tick schedules the next one itself.
                startTimerShow();

                // The bar's maximum is the word count, and each started round advances it by one.
                progressTitle.setMax(ArbWordGlobal.rowCount);
            }
            else {
                Toast.makeText(this, "Not Found", Toast.LENGTH_SHORT).show();
            }
        }
        catch (Exception e) {
            ArbLearnGlobal.addError("Error01: ", e);
        }
    }

    /**
     * Returns a random row index whose Latin word has more than two letters, retrying until it
     * finds one; -1 marks a result that is not valid yet and keeps the loop going. If rowCount is
     * zero, Random.nextInt throws IllegalArgumentException, which is logged, and -1 is returned.
     */
    public static int GetRandom() {
        int result = -1;

        try {
            for (; ; ) {
                if ((result >= 0) && (result < ArbWordGlobal.rowCount)) {
                    break;
                }

                result = new Random().nextInt(ArbWordGlobal.rowCount);
                // only words longer than two letters are used
                if (ArbWordGlobal.row[result].Latin.length() <= 2)
                    result = -1;
            }
        }
        catch (Exception e) {
            ArbLearnGlobal.addError("Error01: ", e);
        }

        return result;
    }

    /**
     * True only when every character of the lower-cased word is one of alphabets. For example
     * "Dog" passes, while "ice-cream" fails at the hyphen. An index of -1 gives false, which makes
     * NewGame's loop call GetRandom at least once.
     */
    public boolean CheckWord(int indexWord) {
        boolean result = false;

        try {
            if (indexWord == -1)
                return false;

            result = true;

            String s = ArbWordGlobal.row[indexWord].Latin.toLowerCase();
            for (int i = 0; i < s.length(); i++) {
                String c = s.substring(i, i + 1);
                boolean isFill = false;
                for (int j = 0; j < this.alphabets.length; j++) {
                    if (c.equals(this.alphabets[j]))
                        isFill = true;
                }

                if (!isFill) {
                    result = false;
                    break;
                }
            }

        }
        catch (Exception e) {
            ArbLearnGlobal.addError("Error01: ", e);
        }

        return result;
    }

    /**
     * Called from onCreate and again at the end of every won or lost round, so it must reset all
     * per-round state: the guesses, the error count and the visible buttons.
     */
    public void NewGame() {
        SettingButton();


        try {
            for (int i=0;i<letter.length;i++)
                letter[i] = "";
            countError = 0;

            indexFun = -1;
            // Loops until a row passes both GetRandom's length rule and CheckWord's letters-only
            // rule.
            while (!CheckWord(indexFun))
                indexFun = GetRandom();
            // The round is counted before it is displayed, so the first word shows "1/0".
            // SetTextView raises countCorrect before it calls NewGame, so the display already
            // includes a win.
            countPuzzle++;
            textNumber.setText(Integer.toString(countPuzzle) + "/" + Integer.toString(countCorrect));
            progressTitle.setProgress(countPuzzle);



            int iD = ArbWordGlobal.row[indexFun].imageID;
            if (iD > 0) {
                imageView.setImageResource(iD);
            } else {
                // no picture for this word: none of the last one's stays
                imageView.setImageDrawable(null);
            }

            // Both redraws run with no guesses and countError at 0, so the word is fully masked
            // and the empty gallows picture shows.
            SetTextView();
            SetErrorView();
        }
        catch (Exception e) {
            ArbLearnGlobal.addError("Error01: ", e);
        }

    }

    /**
     * Builds the masked word: each guessed letter is shown, and each other letter becomes "- ".
     * For "Cat" with only A guessed, the text is "- A- ". When no dash is added the word is
     * solved: it is spoken, countCorrect rises, and a new round starts from inside this call.
     */
    public void SetTextView() {

        try {
            String s = ArbWordGlobal.row[indexFun].Latin.toUpperCase().replace("-", " ");

            String s1 = "";
            boolean isFound = true;
            for (int i = 0; i < s.length(); i++) {
                String c = s.substring(i, i + 1);

                if (c.equals(" "))
                    s1 = s1 + " ";
                else {
                    boolean isFill = false;
                    for (int j = 0; j < letter.length; j++) {
                        if (letter[j].equals(c))
                            isFill = true;
                    }

                    if (isFill == true) {
                        s1 = s1 + c;
                    }
                    else {
                        s1 = s1 + "- ";
                        isFound = false;
                    }
                }
            }


            textWord.setText(s1);

            String ar = "";
            // The translation is looked up by the row's Name. An empty result hides the
            // translation view instead of leaving a blank line.
            if (ArbWordGlobal.lang0 != null)
                ar = ArbWordGlobal.lang0.getLang(ArbWordGlobal.row[indexFun].Name);
            textWordAr.setText(ar);
            if (ar.equals(""))
                textWordAr.setVisibility(View.GONE);
            else
                textWordAr.setVisibility(View.VISIBLE);
            if (isFound) {
                ArbWordGlobal.activityMain.speakOut(ArbWordGlobal.row[indexFun].Latin.replace("-", " "));

                countCorrect+=1;
                NewGame();
            }
        }
        catch (Exception e) {
            ArbLearnGlobal.addError("Error01: ", e);
        }

    }

    /**
     * Maps countError 0 to 6 onto the gallows pictures hangman_0 to hangman_6. At 7 the round is
     * lost: the word is spoken, shown in a dialog when isViewImage is set, and NewGame resets
     * countError to 0. Other values change nothing.
     */
    public void SetErrorView() {

        try {
            if (countError == 0)
                imageFun.setImageResource(R.drawable.hangman_0);
            else if (countError == 1)
                imageFun.setImageResource(R.drawable.hangman_1);
            else if (countError == 2)
                imageFun.setImageResource(R.drawable.hangman_2);
            else if (countError == 3)
                imageFun.setImageResource(R.drawable.hangman_3);
            else if (countError == 4)
                imageFun.setImageResource(R.drawable.hangman_4);
            else if (countError == 5)
                imageFun.setImageResource(R.drawable.hangman_5);
            else if (countError == 6)
                imageFun.setImageResource(R.drawable.hangman_6);
            else if (countError == 7) {
                ArbWordGlobal.activityMain.speakOut(ArbWordGlobal.row[indexFun].Latin.replace("-", " "));
                if (isViewImage)
                    ArbWordGlobal.showWord(this, indexFun);
                NewGame();
            }
        }
        catch (Exception e) {
            ArbLearnGlobal.addError("Error01: ", e);
        }

    }

    /**
     * Makes one letter button visible again and attaches the shared letter handler. This runs for
     * each letter at the start of every round.
     */
    public void SetButton(int viewID) {

        Button but = (Button) findViewById(viewID);
        but.setVisibility(View.VISIBLE);
        but.setOnClickListener(new menu_clicker());
    }

    public void SettingButton() {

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

    private class menu_clicker implements View.OnClickListener {


        @Override
        public void onClick(View view) {
            try
            {



                // INVISIBLE rather than GONE keeps the keyboard layout from shifting, and the same
                // letter cannot be pressed twice in a round.
                Button but = (Button)view;
                but.setVisibility(View.INVISIBLE);

                String s = but.getText().toString().toUpperCase();

                // Finds the first empty slot in letter. A hidden button returns only through
                // SettingButton in NewGame, which also clears letter, so a round takes at most 26
                // slots of the 100.
                int index = 0;
                while (!letter[index].equals(""))
                    index++;
                letter[index] = s;

                boolean isFound = false;
                // A substring test on the upper-cased word, so a letter counts as found if it
                // appears anywhere in it.
                if (ArbWordGlobal.row[indexFun].Latin.toUpperCase().indexOf(s) >= 0)
                    isFound = true;

                if (isFound == true)
                    SetTextView();
                else {
                    countError+=1;
                    SetErrorView();
                }
            }
            catch (Exception e) {
                ArbLearnGlobal.addError("Error01: ", e);
            }


        }
    }

    /**
     * Cleared when the screen is left; the running tick then stops rescheduling itself.
     */
    private boolean isEnableTimer = true;

    /**
     * Each call creates a one-shot Timer that fires once after 1000 ms. The tick cancels its own
     * Timer, then posts to the Handler's thread. There the seconds counter and its text are
     * updated and, if still enabled, the next tick is scheduled.
     */
    private void startTimerShow() {
        // Created on the main thread, both from onCreate and from the posted runnable, so the
        // posted work updates the views on that thread.
        final Handler handler = new Handler();
        final Timer timer0 = new Timer();
        TimerTask doAsynchronousTask = new TimerTask() {

            @Override
            public void run() {
                // one tick a timer: its thread ends here
                timer0.cancel();
                handler.post(new Runnable() {
                    public void run() {
                        timer++;
                        textTimer.setText(ArbDateTime.intToTime(timer));
                        if (isEnableTimer)
                            startTimerShow();
                    }
                });
            }

        };
        timer0.schedule(doAsynchronousTask, 1000);
    }

    @Override
    public void onBackPressed() {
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

    /**
     * Tapping the masked word shows the full answer in a toast.
     */
    private class word_clicker implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            try
            {
                Toast.makeText(ArbWordGlobal.activityMain, ArbWordGlobal.row[indexFun].Latin, Toast.LENGTH_SHORT).show();

            }
            catch (Exception e) {
                ArbLearnGlobal.addError("Error01: ", e);
            }


        }

    }

    /**
     * The question icon shows the answer in a message dialog and speaks it.
     */
    private class question_clicker implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            try
            {
                ArbGlobal.showMes(ArbHangmanGame.this, ArbWordGlobal.row[indexFun].Latin);
                ArbWordGlobal.activityMain.speakOut(ArbWordGlobal.row[indexFun].Latin);
            }
            catch (Exception e) {
                ArbLearnGlobal.addError("Error01: ", e);
            }


        }

    }
}
