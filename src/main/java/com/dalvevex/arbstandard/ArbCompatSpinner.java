/*
 * An AppCompat spinner subclass offering only the context and the context-plus-attributes
 * constructors; there is no default-style variant.
 */
package com.dalvevex.arbstandard;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

public class ArbCompatSpinner extends AppCompatSpinner {
    public ArbCompatSpinner(Context context) {
        super(context);
    }

    public ArbCompatSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
