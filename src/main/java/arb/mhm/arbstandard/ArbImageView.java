/*
 * An AppCompat image view that adds no behaviour of its own: each of its three constructors passes
 * its arguments straight to the matching superclass constructor.
 */
package arb.mhm.arbstandard;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class ArbImageView extends AppCompatImageView {

    public ArbImageView(Context context) {
        super(context);
    }

    public ArbImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArbImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
