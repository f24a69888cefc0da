/*
 * Clear-button field that shows the button only while there is text and isIconDelete returns true,
 * and ignores taps in read-only mode.
 */
package arb.mhm.arbstandard;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

public class ArbEditText extends ArbEditBut {

    // <editor-fold defaultstate="collapsed" desc="Create">
    public ArbEditText(Context context) {
        super(context);
    }

    public ArbEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ArbEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // </editor-fold >

    @Override
    public Drawable getBitmap() {
        if (!isIconDelete()) return null;
        // Empty text hides the button, and the watcher's refresh brings it back on the first typed
        // character.
        if (this.getText().toString().equals("")) return null;
        return bmpButton;
    }

    @Override
    public void clickButton() {
        if (!isIconDelete() || isReadOnly)
            return;
        // setStr clears and then refreshes, so the icon disappears at once.
        this.setStr("");
    }

    public boolean isIconDelete() {
        return true;
    }
}
