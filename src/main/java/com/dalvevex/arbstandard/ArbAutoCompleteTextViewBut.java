/*
 * An autocomplete text field that shows a clear button, a drawable set as a compound drawable on
 * one side, and empties the text when the button's area is tapped. Listeners are installed once,
 * on the first settings reload. The button is sized to a square as tall as the view. Until the
 * view has a real height, every reload, including those fired by layout changes, resizes it again.
 */
package com.dalvevex.arbstandard;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * فرم سطح بالاتر که در تنظیمات آن انتخاب می شود که آیا در سمت راست محل اجرای  دکمه باشد یا سمت چپ و تغییر محل ظاهر دکمه
 */

public class ArbAutoCompleteTextViewBut extends ArbCompatAutoCompleteTextView {

    public ArbAutoCompleteTextViewBut(Context context) {
        super(context);
        reloadSetting(0);
    }

    public ArbAutoCompleteTextViewBut(Context context, AttributeSet attrs) {
        super(context, attrs);
        reloadSetting(2);
    }

    public ArbAutoCompleteTextViewBut(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        reloadSetting(1);
    }

    public boolean isReadOnly = false;
    private boolean isStartButton = true;
    private boolean isStartEvent = true;
    public Drawable bmpButton;
    public void refresh(){
        reloadSetting(10);
        setButton();
    }

    private void reloadSetting(int type){
        startSettingEvent();
        reloadButton();
    }

    /**
     * The isStartButton guard stays true while getHeight() is 0, so sizing is retried on each
     * reload; the first non-zero height, e.g. 48, gives bounds 0,0,48,48 and stops further
     * resizing.
     */
    private void reloadButton(){
        if (!isStartButton)
            return;
        reloadImage();

        int H = getHeight();
        if (H == 0)
            H = 32;
        else
            isStartButton = false;
        // setCompoundDrawables draws a drawable only at its bounds, so the bounds must be set
        // before setButton runs.
        bmpButton.setBounds(0, 0,  H, H);
        setButton();
    }

    /**
     * Constructors, refresh and layout changes all call reloadSetting, so this flag keeps the
     * listeners from being added more than once.
     */
    private void startSettingEvent(){
        if (!isStartEvent)
            return;
        isStartEvent = false;
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP)
                {
                    if (isRightBut()){
                        // A left-side button covers x below height plus left padding.
                        if(event.getX()  < getHeight() + getPaddingLeft())
                        {
                            clickButton();
                        }
                    }
                    else{
                        // A right-side button covers the last height-wide strip before the right
                        // padding; with width 300, padding 10 and height 40, a tap clears only
                        // when x > 250.
                        if(event.getX() > ((getWidth() - getPaddingRight()) - getHeight()))
                        {
                            clickButton();
                        }
                    }

                }
                // Returning false lets the view still handle the touch normally, such as placing
                // the cursor.
                return false;
            }
        });
            addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    // Each edit re-runs the settings reload and reapplies the button drawable.
                    refresh();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    clickAfterText();
                }
            });
        setOnFocusChangeListener(new OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                clickFocus(hasFocus);
            }
        });

        addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // This resizes the button once layout gives the view a height.
                reloadSetting(11);
            }
        });
    }

    public String getStr(){
        String result = "";
        try{
            String txt = this.getText().toString();
            if (txt != null) {
                result = txt;
            }
        }
        catch(Exception e){
        }
        return result;
    }

    /**
     * Returns 0 if the conversion throws.
     */
    public int getInt(){
        try {
            String txt = getStr();
            return ArbConvert.StrToInt(txt);
        }
        catch(Exception e){
            return 0;
        }
    }

    public double getDouble(){
        try{
            String txt = getStr();
            return ArbConvert.StrToDouble(txt);
        }
        catch(Exception e){
            return 0.0;
        }
    }

    public void setStr(String Value){
        this.setText(Value);
        refresh();
    }

    public void setInt(int Value){
        setStr(Integer.toString(Value));
    }

    public void setDouble2(double Value){
        String txt = Double.toString(Value);
        setStr(txt);
    }

    public void reloadImage(){
        // A drawable assigned to bmpButton beforehand is kept; the default icon is loaded only
        // when none is set.
        if (bmpButton == null)
            bmpButton = getResources().getDrawable(R.drawable.arb_remove);
    }

    public void setButton(){
        // Only the left slot is touched by the read-only branch; the other three compound
        // drawables are passed back unchanged in each branch.
        if (isReadOnly)
            setCompoundDrawables(null,this.getCompoundDrawables()[1],this.getCompoundDrawables()[2],this.getCompoundDrawables()[3]);
        else if (isRightBut())
            setCompoundDrawables(getBitmap(),this.getCompoundDrawables()[1],this.getCompoundDrawables()[2],this.getCompoundDrawables()[3]);
        else
            setCompoundDrawables(this.getCompoundDrawables()[0],this.getCompoundDrawables()[1],getBitmap(),this.getCompoundDrawables()[3]);
    }

    public Drawable getBitmap(){
        return bmpButton;
    }

    public void clickButton(){
        if (!isReadOnly) setText("");
    }

    public void clickAfterText(){
    }

    public void clickFocus(boolean hasFocus){
    }

    public boolean isRightBut() {
        // Returning false keeps the button and its hit area on the right; true moves both to the
        // left.
        return false;
    }

    public void setReadOnly() {
        // With no key listener the text cannot be typed, and isReadOnly also stops the button from
        // clearing it.
        setKeyListener(null);
        isReadOnly = true;
    }
}
