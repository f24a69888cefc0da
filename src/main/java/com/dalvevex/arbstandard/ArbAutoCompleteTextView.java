/*
 * An auto-complete field whose button clears the text. getBitmap offers the inherited button image
 * only while the field holds text, and clickButton empties the field unless it is read-only.
 */
package com.dalvevex.arbstandard;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * فرم با دکمه حذف متن که فقط در صورت وجود متن نمایش داده می شود
 */

public class ArbAutoCompleteTextView extends ArbAutoCompleteTextViewBut {
    public ArbAutoCompleteTextView(Context context) {
        super(context);
    }

    public ArbAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ArbAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Drawable getBitmap() {
        // Returns null when the delete icon is off or the text is empty; otherwise it returns the
        // inherited bmpButton.
        if (!isIconDelete())
            return null;
        String txt = getText().toString();
        if (txt.equals(""))
            return null;
        else
            return bmpButton;
    }

    @Override
    public void clickButton() {
        if (isIconDelete() && !isReadOnly)
            setStr("");
    }

    /**
     * Always true here. A subclass can override it to turn off both the icon and the clearing.
     */
    public boolean isIconDelete() {
        return true;
    }
}
