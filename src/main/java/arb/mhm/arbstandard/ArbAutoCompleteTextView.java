/*
 * Provides an auto-complete text field whose `getBitmap` returns the button drawable only while
 * the field holds text, and whose `clickButton` empties the field unless it is read-only.
 */
package arb.mhm.arbstandard;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

public class ArbAutoCompleteTextView extends ArbAutoCompleteTextViewBut {

    public ArbAutoCompleteTextView(Context context) {
        super(context);
    }

    public ArbAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ArbAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Drawable getBitmap(){
        if(!isIconDelete()) return null;
        if(getText().toString().equals("")) return null;
        return bmpButton;
    }

    @Override
    public void clickButton() {
        if(!isIconDelete() || isReadOnly) return;
        setStr("");
    }

    /**
     * Fixed to true here, so both the drawable and the clearing click stay active; a subclass
     * override returning false turns both off.
     */
    public boolean isIconDelete(){
        return true;
    }

}
