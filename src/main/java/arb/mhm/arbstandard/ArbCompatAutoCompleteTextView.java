/*
 * A subclass of the AppCompat auto-complete text field that adds no behaviour; its constructors
 * pass context, attributes and default style straight to the parent.
 */
package arb.mhm.arbstandard;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

public class ArbCompatAutoCompleteTextView extends AppCompatAutoCompleteTextView {
    public ArbCompatAutoCompleteTextView(Context context) {
        super(context);
    }

    public ArbCompatAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ArbCompatAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
