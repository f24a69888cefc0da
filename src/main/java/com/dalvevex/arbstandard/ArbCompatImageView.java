package com.dalvevex.arbstandard;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class ArbCompatImageView extends AppCompatImageView {

    public ArbCompatImageView(Context context) {
        super(context);
    }

    public ArbCompatImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArbCompatImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }
}
