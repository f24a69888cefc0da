/*
 * Runs a four-choice fill-in-the-blank quiz over the ArbSentenceGlobal rows. onCreate binds views
 * and listeners in startSetting2, then showQuestion picks a random row and blanks its word. It
 * fills all four answer slots with distractor words from getRandomText, then overwrites one random
 * slot, indexCorrect, with the real word. Tapping a slot scores it against indexCorrect, marks the
 * right choice and any wrong one, and reveals the next and speaker buttons; the next button calls
 * showQuestion again. isShowNext lets each question be scored only once.
 */
package arb.mhm.arblearn;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import arb.mhm.arbactivity.ArbCompatActivity;
import arb.mhm.arbadmob.ArbBaseAdmob;
import arb.mhm.arbstandard.ArbGlobal;

import java.util.Random;
import java.util.regex.Pattern;

public class ArbSentenceTests extends ArbBaseAdmob
{
    private ProgressBar progressTitle;
    private TextView textCount;
    private TextView textNumber;
    private TextView textQuestion;
    private TextView textAnswersA;
    private TextView textAnswersB;
    private TextView textAnswersC;
    private TextView textAnswersD;
    private LinearLayout layoutAnswersA;
    private LinearLayout layoutAnswersB;
    private LinearLayout layoutAnswersC;
    private LinearLayout layoutAnswersD;
    private ImageView imageAnswersA;
    private ImageView imageAnswersB;
    private ImageView imageAnswersC;
    private ImageView imageAnswersD;
    private ImageView imageNext;
    private ImageView imageSpeaker;

    /**
     * Shared generator used by getRandom for row indexes.
     */
    private Random random = new Random();
    private int indexShow = 0;
    /**
     * Slot holding the real word, 0 to 3, numbered like the layout tags set in startSetting2.
     */
    private int indexCorrect = 0;
    /**
     * countCorrect counts first taps that hit the right slot; countQuestion counts questions
     * shown, including the current one.
     */
    private int countCorrect = 0;
    private int countQuestion = 0;
    /**
     * True once the current question has been answered; answer taps are ignored while it is set,
     * and showQuestion clears it.
     */
    private boolean isShowNext = true;
    /**
     * Full unblanked sentence of the question on screen, which speakOut reads aloud.
     */
    public String sentenceQuestion = "";
    //-------------------------------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.arb_sentence_tests);
        try
        {
            TextView TxtHeader = findViewById(R.id.textTitle);
            TxtHeader.setText(arb.mhm.arbstandard.R.string.arb_game_fill_blanks);
            TxtHeader.setOnLongClickListener(new ArbCompatActivity.show_mes_dialog());

            ImageView ImgClose = findViewById(R.id.imageClose);
            ImgClose.setOnClickListener(new ads_close());
            
            progressTitle = (ProgressBar)findViewById(R.id.progressTitle);
            
            // startSetting2 must run first because showQuestion writes to the views it binds; ads
            // are set up after the first question, so an ad failure does not stop it from
            // appearing.
            startSetting2();
            showQuestion();

            startAdmob(ArbSpeechTypeApp.adsBannerID,R.id.layoutADS,true);
            startAdmobInterstitial(ArbSpeechTypeApp.adsInterstitialID,false,true);
        }
        catch (Exception ex)
        {
            ArbLearnGlobal.addError("Error04: ", ex);
        }       
    }
    //-------------------------------------------------------------------------
    public int getRandom()
    {
        // rowCount must be positive, or nextInt throws and the calling method's catch logs it,
        // leaving the question unset.
        return random.nextInt(ArbSentenceGlobal.rowCount);
    }
    //-------------------------------------------------------------------------
    private void startSetting2()
    {
        try
        {
            textCount     = findViewById(R.id.textCount);
            textNumber    = findViewById(R.id.textNumber);
            textQuestion  = findViewById(R.id.textQuestion);
            
            textAnswersA  = findViewById(R.id.textAnswersA);
            textAnswersB  = findViewById(R.id.textAnswersB);
            textAnswersC  = findViewById(R.id.textAnswersC);
            textAnswersD  = findViewById(R.id.textAnswersD);
            
            layoutAnswersA  = (LinearLayout)findViewById(R.id.layoutAnswersA);
            layoutAnswersB  = (LinearLayout)findViewById(R.id.layoutAnswersB);
            layoutAnswersC  = (LinearLayout)findViewById(R.id.layoutAnswersC);
            layoutAnswersD  = (LinearLayout)findViewById(R.id.layoutAnswersD);
            
            imageAnswersA = findViewById(R.id.imageAnswersA);
            imageAnswersB = findViewById(R.id.imageAnswersB);
            imageAnswersC = findViewById(R.id.imageAnswersC);
            imageAnswersD = findViewById(R.id.imageAnswersD);
            
            imageNext = findViewById(R.id.imageNext);
            imageNext.setOnClickListener(new next_click());
            imageSpeaker = findViewById(R.id.imageSpeaker);
            imageSpeaker.setOnClickListener(new speaker_click());
            // Tags 0 to 3 match the numbering of indexCorrect; answers_click reads them back to
            // tell which slot was tapped.
            layoutAnswersA.setTag(0);
            layoutAnswersA.setOnClickListener(new answers_click());
            layoutAnswersB.setTag(1);
            layoutAnswersB.setOnClickListener(new answers_click());
            layoutAnswersC.setTag(2);
            layoutAnswersC.setOnClickListener(new answers_click());
            layoutAnswersD.setTag(3);
            layoutAnswersD.setOnClickListener(new answers_click());
        }
        catch (Exception ex)
        {
            ArbLearnGlobal.addError("Error04: ", ex);
        }           
    }
    //-------------------------------------------------------------------------
    private void  showQuestion()
    {
        try
        {
            // Raised before the row is picked, so it counts the question about to be shown.
            countQuestion++;
            int id_row = -1;
            String TempSentence = "";
            while(true)
            {
                // Lookarounds refuse a neighbouring letter or digit, and Pattern.quote makes the
                // word's characters literal; Word "cat" in "The cat catches" gives "The ------
                // catches".
                id_row = getRandom();
                // the word is blanked where it stands alone, not inside other words
                TempSentence = ArbSentenceGlobal.row[id_row].Sentence.replaceAll("(?<![\\p{L}\\p{N}])" + Pattern.quote(ArbSentenceGlobal.row[id_row].Word) + "(?![\\p{L}\\p{N}])","------");
                sentenceQuestion = ArbSentenceGlobal.row[id_row].Sentence;
				String TempWord = ArbSentenceGlobal.row[id_row].Word;

                // Empty words and words with a dot or hyphen empty TempSentence, so the check
                // below fails and another row is drawn.
                if (TempWord.trim().equals(""))
                {
                    TempSentence = "";
                }
                if (TempWord.trim().indexOf(".") >= 0)
                {
                    TempSentence = "";
                }
                if (TempWord.trim().indexOf("-") >= 0)
                {
                    TempSentence = "";
                }

                // The first blank must start after index 0, so a row whose word first appears at
                // the very start is redrawn too; the loop repeats until a row passes.
                if (TempSentence.indexOf("------") > 0)
                {
		    break;
                }
            }
            indexShow = id_row;
        	
            textQuestion.setText(TempSentence);
            ArbGlobal.addMes(ArbSentenceGlobal.row[id_row].Sentence);
            ArbGlobal.addMes(ArbSentenceGlobal.row[id_row].Word);
            
            // All four slots first get distractors, then one is overwritten: with indexCorrect 2,
            // slot C shows the real word and A, B and D show distractors.
            textAnswersA.setText(getRandomText(ArbSentenceGlobal.row[id_row].Word));
            textAnswersB.setText(getRandomText(ArbSentenceGlobal.row[id_row].Word));
            textAnswersC.setText(getRandomText(ArbSentenceGlobal.row[id_row].Word));
            textAnswersD.setText(getRandomText(ArbSentenceGlobal.row[id_row].Word));
        	
            indexCorrect = getRandom4();
        	
            if (indexCorrect == 0 )
            {
                textAnswersA.setText(ArbSentenceGlobal.row[id_row].Word);
            }
            else if (indexCorrect == 1)
            {
                textAnswersB.setText(ArbSentenceGlobal.row[id_row].Word);
            }
            else if (indexCorrect == 2)
            {
                textAnswersC.setText(ArbSentenceGlobal.row[id_row].Word);
            }
            else if (indexCorrect == 3)
            {
                textAnswersD.setText(ArbSentenceGlobal.row[id_row].Word);
            }

            // Resets the letter images from the true and false marks of the previous answer.
            imageAnswersA.setImageResource(R.drawable.a);
            imageAnswersB.setImageResource(R.drawable.b);
            imageAnswersC.setImageResource(R.drawable.c);
            imageAnswersD.setImageResource(R.drawable.d);

            // Next and speaker stay hidden until an answer is tapped, and clearing isShowNext
            // re-enables answer taps.
            imageNext.setVisibility(View.GONE);
            imageSpeaker.setVisibility(View.GONE);
            isShowNext = false;

            // Shows "questions/correct", for example "3/2" after two right answers out of three
            // shown.
            textCount.setText(Integer.toString(countQuestion) + "/" +
                    Integer.toString(countCorrect));
            textNumber.setText(Integer.toString(ArbSentenceGlobal.rowCount));
            // The bar's maximum is the row count and its progress is the question count.
            progressTitle.setMax(ArbSentenceGlobal.rowCount);
            progressTitle.setProgress(countQuestion);
        }
        catch (Exception ex)
        {
            ArbLearnGlobal.addError("Error04: ", ex);
        }        
    }
    //-------------------------------------------------------------------------
    public int getRandom4()
    {
        // A new Random is made on each call; nextInt(4) gives 0 to 3, one value per answer slot.
        Random randomGenerator = new Random();
        return randomGenerator.nextInt(4);
    }
    //-------------------------------------------------------------------------
    public void speakOut()
    {
        try
        {
            // Speaks the whole sentence, including the blanked word.
            ArbSentenceGlobal.activityMain.speakOut(sentenceQuestion);
        }
        catch (Exception ex)
        {
            ArbLearnGlobal.addError("Error04: ", ex);
        }
    }
    //-------------------------------------------------------------------------
    private class next_click implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            try
            {
                showQuestion();
            }
            catch (Exception ex)
            {
                ArbLearnGlobal.addError("Error04: ", ex);
            }
        }
    }
    //-------------------------------------------------------------------------
    private class speaker_click implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            speakOut();
        }
    }
    //-------------------------------------------------------------------------
    private class answers_click implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            // Once answered, further taps are ignored, so a question cannot be scored twice or its
            // choice changed.
            if (isShowNext) return;
            try 
            {
                // Reads the 0 to 3 tag set in startSetting2 for the tapped layout.
                int tag = Integer.parseInt(view.getTag().toString());

                // A wrong tap marks only that slot false, and the correct slot is marked true
                // below, so a wrong answer shows both the choice and the right one.
                if (tag != indexCorrect)
                {
                    if (tag == 0)
                    {
                        imageAnswersA.setImageResource(R.drawable.a_false);
                    }
                    else if (tag == 1)
                    {
                        imageAnswersB.setImageResource(R.drawable.b_false);
                    }
                    else if (tag == 2)
                    {
                        imageAnswersC.setImageResource(R.drawable.c_false);
                    }
                    else if (tag == 3)
                    {
                        imageAnswersD.setImageResource(R.drawable.d_false);
                    }
                }
                else
                {
                    countCorrect++;
                }

                // Speaks the sentence after answering only when the auto-speak setting is on.
                if (ArbSpeechSetting.isAutoSpeak)
                {
                    speakOut();
                }

                if (indexCorrect == 0 )
                {
                    imageAnswersA.setImageResource(R.drawable.a_true);
                }
                else if (indexCorrect == 1)
                {
                    imageAnswersB.setImageResource(R.drawable.b_true);
                }
                else if (indexCorrect == 2)
                {
                    imageAnswersC.setImageResource(R.drawable.c_true);
                }
                else if (indexCorrect == 3)
                {
                    imageAnswersD.setImageResource(R.drawable.d_true);
                }
                
                // Locks the question against further taps and shows the buttons that lead on.
                isShowNext = true;
                imageNext.setVisibility(View.VISIBLE);
                imageSpeaker.setVisibility(View.VISIBLE);
            }
            catch (Exception ex) 
            {
                ArbLearnGlobal.addError("Error04: ", ex);
            }
        }
    }
    //-------------------------------------------------------------------------
    public String getRandomText(String text)
    {
        // The outer loop returns on its first pass; the inner loop does the drawing.
        while(true)
        {
            // Starting empty forces the inner loop to draw at least once.
            String UpperText = "";
            // Keeps drawing while the candidate is blank or equals the correct word ignoring case;
            // the candidate is trimmed but text is not, so text "Cat" and candidate "cat" both
            // become "CAT" and are redrawn.
            while (
                (UpperText.trim().equals("")) ||
                (UpperText.toUpperCase().trim().equals(text.toUpperCase()))
            )
            {
                int TempInex = getRandom();
                UpperText = ArbSentenceGlobal.row[TempInex].Word;
                // Words with a dot, hyphen or comma are emptied so the loop draws again; this
                // filter also bars commas, which question words may contain.
                if (UpperText.trim().indexOf(".") >= 0)
                {
                    UpperText = "";
                }
                if (UpperText.trim().indexOf("-") >= 0)
                {
                    UpperText = "";
                }
                if (UpperText.trim().indexOf(",") >= 0)
                {
                    UpperText = "";
                }
            }

            return UpperText;
        }    
    }
}
//=============================================================================
