/*
 * An AppCompat text view subclass whose constructors chain, filling in null attributes and a zero
 * default style before reaching the parent.
 */
package com.dalvevex.arbstandard;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class ArbCompatTextView extends AppCompatTextView {

    public ArbCompatTextView(Context context) {
        this(context, null);
    }

    public ArbCompatTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArbCompatTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
