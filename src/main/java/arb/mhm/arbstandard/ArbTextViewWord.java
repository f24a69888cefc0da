/*
 * Lets the user tap a word to see it in a message, with its translation when ArbLangGlobal.lang is
 * set, and to hear it spoken. execute must be called with the activity to install the touch
 * handler and, if speech is wanted, to set up ArbSpeech first. The speech is released when the
 * view leaves the window.
 */
package arb.mhm.arbstandard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import arb.mhm.arbactivity.ArbCompatActivity;
import arb.mhm.arbactivity.ArbLangGlobal;

// A text whose words can be tapped: the dictionary shows the word with its translation, and speech says it.
public class ArbTextViewWord extends AppCompatTextView {
    private final ArbSpeech speech = new ArbSpeech();

    public ArbTextViewWord(Context context) {
        super(context);
    }

    public ArbTextViewWord(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void execute(final ArbCompatActivity act, final boolean isDictionary, final boolean isSpeak) {
        if (isSpeak)
            speech.exeute(act);
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                try {
                    // Only the finger lifting acts. Returning true for the other events keeps the
                    // gesture, so the UP event still arrives.
                    if (event.getAction() != MotionEvent.ACTION_UP) return true;
                    String text = getText().toString();
                    // The word is widened both ways from the tapped offset over letters only. In
                    // "big cat", a tap on the "a" gives offset 5; start moves back to 4 and end
                    // moves forward to 7, so word is "cat".
                    int start = getOffsetForPosition(event.getX(), event.getY());
                    int end = start;
                    while (start > 0 && Character.isLetter(text.charAt(start - 1))) start--;
                    while (end < text.length() && Character.isLetter(text.charAt(end))) end++;
                    String word = text.substring(start, end);
                    // The word is empty only when neither side of the offset is a letter. A tap
                    // just after "big" still picks "big".
                    if (word.equals("")) return true;
                    if (isDictionary)
                        ArbGlobal.showMes(act, ArbLangGlobal.lang == null ? word : word + ": " + ArbLangGlobal.lang.langToLang(word));
                    if (isSpeak)
                        speech.speakOut(word);
                } catch (Exception e) {
                    ArbGlobal.addError("ArbTextViewWord", e);
                }
                return true;
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        speech.onDestroy();
        super.onDetachedFromWindow();
    }
}
