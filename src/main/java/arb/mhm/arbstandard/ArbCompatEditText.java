/*
 * An AppCompat edit text subclass with no added behaviour; each constructor forwards its context,
 * attributes and style to the matching parent constructor.
 */
package arb.mhm.arbstandard;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class ArbCompatEditText extends AppCompatEditText {

    public ArbCompatEditText(Context context) {
        super(context);
    }

    public ArbCompatEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ArbCompatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
