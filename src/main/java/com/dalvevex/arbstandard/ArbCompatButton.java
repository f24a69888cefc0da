/*
 * An AppCompat button subclass with no added behaviour; its three constructors hand context,
 * attributes and default style straight to the parent.
 */
package com.dalvevex.arbstandard;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class ArbCompatButton extends AppCompatButton {
    public ArbCompatButton(Context context) {
        super(context);
    }

    public ArbCompatButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ArbCompatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
