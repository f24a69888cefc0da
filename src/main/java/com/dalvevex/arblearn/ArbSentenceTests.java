/*
 * Runs a four-choice fill-in-the-blank quiz over ArbSentenceGlobal rows. showQuestion draws a row
 * whose word can be blanked as a whole word and fills all four answer slots with random distractor
 * words. It then overwrites the slot at a random indexCorrect with the real word. answers_click
 * accepts one tap per question, gated by isShowNext: it marks the choice and the correct slot,
 * updates countCorrect and reveals the next and speaker buttons. next_click calls showQuestion to
 * start again. startSetting2 must run before showQuestion, because it binds the views and tags
 * that both rely on.
 */
package com.dalvevex.arblearn;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalvevex.arbactivity.ArbCompatActivity;
import com.dalvevex.arbadmob.ArbBaseAdmob;
import com.dalvevex.arbstandard.ArbGlobal;

import java.util.Random;
import java.util.regex.Pattern;

public class ArbSentenceTests extends ArbBaseAdmob {

    /**
     * Shared generator for row draws; getRandom4 uses its own fresh Random instead.
     */
    private Random random = new Random();
    private TextView textCount, textNumber, textQuestion;
    private TextView textAnswersA, textAnswersB, textAnswersC, textAnswersD;
    private LinearLayout layoutAnswersA, layoutAnswersB, layoutAnswersC, layoutAnswersD;
    private ImageView imageAnswersA, imageAnswersB, imageAnswersC, imageAnswersD, imageNext, imageSpeaker;

    /**
     * indexShow is the row on screen, indexCorrect is the slot 0-3 holding its word, and
     * countQuestion counts the questions drawn so far, including the current one.
     */
    private int indexShow = 0, indexCorrect = 0, countCorrect = 0, countQuestion = 0;
    private ProgressBar progressTitle;
    /**
     * True once the current question is answered; answer taps are ignored while it is set, and
     * showQuestion clears it.
     */
    private boolean isShowNext = true;

    public String sentenceQuestion = "";

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.arb_sentence_tests);

        try {
            TextView textTitle = findViewById(R.id.textTitle);
            textTitle.setText(R.string.arb_game_fill_blanks);
            textTitle.setOnLongClickListener(new ArbCompatActivity.show_mes_dialog());

            ImageView imageClose = findViewById(R.id.imageClose);
            imageClose.setOnClickListener(new ArbBaseAdmob.ads_close());
            progressTitle = findViewById(R.id.progressTitle);

            startSetting2();
            // Runs before the ad setup; showQuestion and startSetting2 catch and log their own
            // exceptions, so a failed question still lets the ads start.
            showQuestion();

            startAdmob(ArbSpeechTypeApp.adsID, R.id.layoutADS, true);
            startAdmobInterstitial(ArbSpeechTypeApp.adsInterstitialID, false, true);

        } catch (Exception e) {
            ArbLearnGlobal.addError("Error04: ", e);
        }
    }

    public int getRandom() {
        // With rowCount zero, Random.nextInt throws and the caller's catch block logs it.
        return random.nextInt(ArbSentenceGlobal.rowCount);
    }

    private void startSetting2() {
        try {
            textCount = (TextView) findViewById(R.id.textCount);
            textNumber = (TextView) findViewById(R.id.textNumber);
            textQuestion = (TextView) findViewById(R.id.textQuestion);
            textAnswersA = (TextView) findViewById(R.id.textAnswersA);
            textAnswersB = (TextView) findViewById(R.id.textAnswersB);
            textAnswersC = (TextView) findViewById(R.id.textAnswersC);
            textAnswersD = (TextView) findViewById(R.id.textAnswersD);
            layoutAnswersA = (LinearLayout) findViewById(R.id.layoutAnswersA);
            layoutAnswersB = (LinearLayout) findViewById(R.id.layoutAnswersB);
            layoutAnswersC = (LinearLayout) findViewById(R.id.layoutAnswersC);
            layoutAnswersD = (LinearLayout) findViewById(R.id.layoutAnswersD);
            imageAnswersA = (ImageView) findViewById(R.id.imageAnswersA);
            imageAnswersB = (ImageView) findViewById(R.id.imageAnswersB);
            imageAnswersC = (ImageView) findViewById(R.id.imageAnswersC);
            imageAnswersD = (ImageView) findViewById(R.id.imageAnswersD);
            imageNext = (ImageView) findViewById(R.id.imageNext);
            imageNext.setOnClickListener(new next_click());

            imageSpeaker = (ImageView) findViewById(R.id.imageSpeaker);
            imageSpeaker.setOnClickListener(new speaker_click());

            // Tags 0-3 match the range of getRandom4, so answers_click compares a tapped layout's
            // tag directly with indexCorrect.
            layoutAnswersA.setTag(0);
            layoutAnswersA.setOnClickListener(new answers_click());
            layoutAnswersB.setTag(1);
            layoutAnswersB.setOnClickListener(new answers_click());
            layoutAnswersC.setTag(2);
            layoutAnswersC.setOnClickListener(new answers_click());
            layoutAnswersD.setTag(3);
            layoutAnswersD.setOnClickListener(new answers_click());

        } catch (Exception e) {
            ArbLearnGlobal.addError("Error04: ", e);
        }
    }

    private void showQuestion() {
        try {
            // Incremented before drawing, so the first question counts as 1 and the progress bar
            // advances by one per question.
            countQuestion = countQuestion + 1;
            int number = 0;
            String sentence = "";

            // Pick a row whose word occurs in its sentence (not at the start) and has no '.' or '-'
            do {
                number = getRandom();
                // the word is blanked where it stands alone, not inside other words
                sentence = ArbSentenceGlobal.row[number].Sentence.replaceAll("(?<![\\p{L}\\p{N}])" + Pattern.quote(ArbSentenceGlobal.row[number].Word) + "(?![\\p{L}\\p{N}])", "------");
                sentenceQuestion = ArbSentenceGlobal.row[number].Sentence;

                String mes = ArbSentenceGlobal.row[number].Word;

                if (mes.trim().equals("")) sentence = "";
                if (mes.trim().indexOf(".") >= 0) sentence = "";
                if (mes.trim().indexOf("-") >= 0) sentence = "";

            }
            while (sentence.indexOf("------") <= 0);

            indexShow = number;

            textQuestion.setText(sentence);

            ArbGlobal.addMes(ArbSentenceGlobal.row[indexShow].Sentence);
            ArbGlobal.addMes(ArbSentenceGlobal.row[indexShow].Word);

            // Distractors are drawn independently, so two slots may show the same wrong word; one
            // of the four is then overwritten with the answer.
            textAnswersA.setText(getRandomText(ArbSentenceGlobal.row[indexShow].Word));
            textAnswersB.setText(getRandomText(ArbSentenceGlobal.row[indexShow].Word));
            textAnswersC.setText(getRandomText(ArbSentenceGlobal.row[indexShow].Word));
            textAnswersD.setText(getRandomText(ArbSentenceGlobal.row[indexShow].Word));

            // Picks a random slot 0-3: with indexCorrect 2 the word goes into C, and A, B and D
            // keep their distractors.
            indexCorrect = getRandom4();

            if (indexCorrect == 0)
                textAnswersA.setText(ArbSentenceGlobal.row[indexShow].Word);
            else if (indexCorrect == 1)
                textAnswersB.setText(ArbSentenceGlobal.row[indexShow].Word);
            else if (indexCorrect == 2)
                textAnswersC.setText(ArbSentenceGlobal.row[indexShow].Word);
            else if (indexCorrect == 3)
                textAnswersD.setText(ArbSentenceGlobal.row[indexShow].Word);

            // Clears any true/false marks left by the previous answer and hides next and speaker
            // until this question is answered.
            imageAnswersA.setImageResource(R.drawable.a);
            imageAnswersB.setImageResource(R.drawable.b);
            imageAnswersC.setImageResource(R.drawable.c);
            imageAnswersD.setImageResource(R.drawable.d);
            imageNext.setVisibility(View.GONE);
            imageSpeaker.setVisibility(View.GONE);

            isShowNext = false;

            textCount.setText(Integer.toString(countQuestion) + "/" + Integer.toString(countCorrect));
            // Shows the total row count, while textCount shows drawn/correct, for example "3/2".
            textNumber.setText(Integer.toString(ArbSentenceGlobal.rowCount));

            progressTitle.setMax(ArbSentenceGlobal.rowCount);
            progressTitle.setProgress(countQuestion);

        } catch (Exception e) {
            ArbLearnGlobal.addError("Error04: ", e);
        }
    }

    public int getRandom4() {
        int number = 0;
        Random num = new Random();
        number = num.nextInt(4);

        return number;
    }

    public void speakOut() {
        try {
            ArbSentenceGlobal.activityMain.speakOut(sentenceQuestion);
        } catch (Exception e) {
            ArbLearnGlobal.addError("Error04: ", e);
        }
    }

    // Random distractor: non-empty, different from the answer, without '.', '-' or ','
    public String getRandomText(String word) {
        String result = "";

        // Keeps drawing until a word passes every filter, so at least one row must hold a usable
        // word that differs from the answer.
        while (true) {
            int number = getRandom();
            result = ArbSentenceGlobal.row[number].Word;

            if (result.trim().equals("")) continue;
            // Case-insensitive, so "Can" is rejected as a distractor for "can"; only the drawn
            // word is trimmed.
            if (result.toUpperCase().trim().equals(word.toUpperCase())) continue;
            if (result.trim().indexOf(".") >= 0) continue;
            if (result.trim().indexOf("-") >= 0) continue;
            // Unlike the filter in showQuestion, this one also excludes commas.
            if (result.trim().indexOf(",") >= 0) continue;

            break;
        }

        return result;
    }

    private class next_click implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            try {
                // Draws a fresh question, which clears isShowNext and hides this button again.
                showQuestion();
            } catch (Exception e) {
                ArbLearnGlobal.addError("Error04: ", e);
            }
        }
    }

    private class speaker_click implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            speakOut();
        }
    }

    private class answers_click implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Only the first tap per question counts; later taps return here until showQuestion
            // clears the flag.
            if (isShowNext) return;

            try {
                // The tag set in startSetting2 gives the slot index of the tapped layout.
                int index = (int) view.getTag();
                // A wrong tap marks that slot false, and a right one adds to countCorrect; in both
                // cases the correct slot is then marked true below.
                if (index != indexCorrect) {
                    if (index == 0)
                        imageAnswersA.setImageResource(R.drawable.a_false);
                    else if (index == 1)
                        imageAnswersB.setImageResource(R.drawable.b_false);
                    else if (index == 2)
                        imageAnswersC.setImageResource(R.drawable.c_false);
                    else if (index == 3)
                        imageAnswersD.setImageResource(R.drawable.d_false);
                } else countCorrect = countCorrect + 1;

                // Speaks the full sentence only when the auto-speak setting is on; the speaker
                // button offers it afterwards.
                if (ArbSpeechSetting.isAutoSpeak) speakOut();

                if (indexCorrect == 0)
                    imageAnswersA.setImageResource(R.drawable.a_true);
                else if (indexCorrect == 1)
                    imageAnswersB.setImageResource(R.drawable.b_true);
                else if (indexCorrect == 2)
                    imageAnswersC.setImageResource(R.drawable.c_true);
                else if (indexCorrect == 3)
                    imageAnswersD.setImageResource(R.drawable.d_true);

                // Locks further answers and reveals next and speaker for this question.
                isShowNext = true;
                imageNext.setVisibility(View.VISIBLE);
                imageSpeaker.setVisibility(View.VISIBLE);

            } catch (Exception e) {
                ArbLearnGlobal.addError("Error04: ", e);
            }
        }
    }
}
