/*
 * An edit text that shows a square clear button as a compound drawable and empties its text when a
 * touch is released over the button's side. Each constructor calls reloadSetting, which registers
 * the touch, text, focus and layout listeners on its first call and sizes the drawable. Text and
 * layout changes repeat that sizing, and refresh puts the drawable back into its slot. Subclasses
 * can override isRightBut, getBitmap, clickButton, clickAfterText and clickFocus to change the
 * side, image and reactions.
 */
package com.dalvevex.arbstandard;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

public class ArbEditBut extends AppCompatEditText {

    // <--------------------------Execute------------------
    public ArbEditBut(Context context, AttributeSet attrs) {
        super(context, attrs);
        reloadSetting(Attr);
    }

    public ArbEditBut(Context context) {
        super(context);
        reloadSetting(OnCreate);
    }

    public ArbEditBut(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        reloadSetting(Style);
    }

    private static final int OnCreate = 0;
    private static final int Style = 1;
    private static final int Attr = 2;

    public void refresh(){
        reloadSetting(10);
        setButton();
    }

    private void reloadSetting(int typeOfChange){
        startSettingEvent();
        reloadButton();

    }

    private void reloadButton(){
        // The bounds use the view height, or 32 while the height is still 0. Only a nonzero height
        // clears isStartButton, so the layout listener retries. For example, 32x32 before layout
        // becomes 48x48 once the height is 48, and later calls then return early.
        if (isStartButton == false) return;
        reloadImage();
        int sizeB = getHeight();
        if (sizeB == 0) sizeB = 32;
        else  isStartButton = false;
        // setCompoundDrawables uses the drawable's existing bounds, so the bounds must be set
        // before setButton runs.
        bmpButton.setBounds(0, 0, sizeB, sizeB);
        setButton();
    }

    // بداية إضافة الأحداث
    private void startSettingEvent(){
        if (isStartEvent == false) return;
        isStartEvent = false;

        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the release of a touch counts, and false is returned so the edit text still
                // handles the touch for cursor and focus.
                if ((event.getAction() != MotionEvent.ACTION_UP))
                    return false;

                if (isRightBut()){
                    if (event.getX() < getHeight() + getPaddingLeft())
                        clickButton();
                }
                else {
                    // The hit zone is one view height wide inside the right padding. With width
                    // 300, paddingRight 10 and height 40, any x above 250 clears the text.
                    if (event.getX() > getWidth() - getPaddingRight() - getHeight())
                        clickButton();
                }
                return false;
            }
        });

        this.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) { clickAfterText(); }
            public void beforeTextChanged(
                    CharSequence s, int start, int count, int after) {}
            public void onTextChanged(
                    CharSequence s, int start, int before, int count) {
                // Every text change re-applies the button, so read-only and side changes show
                // without an explicit call.
                ArbEditBut.this.refresh();
            }
        });

        this.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                clickFocus(hasFocus);
            }
        });

        this.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Layout changes rerun sizing until a real height has been seen.
                reloadSetting(11);
            }
        });
    }

    // Hold
    private boolean isStartButton = true;
    private boolean isStartEvent = true;

    // End
    // <--------------------------Execute------------------

    //------------------
    public String getStr(){
        // Any exception while reading the text yields an empty string rather than an error.
        String res = "";
        try {
            res = this.getText().toString();
            if (res == null) res = "";
        } catch (Exception e) {
        }
        return res;
    }

    public int getInt(){
        int res = 0;
        try {
            // A failed conversion returns 0, so 0 cannot be told apart from unparsable input.
            res = ArbConvert.StrToInt(getStr());
        } catch (Exception e) {
        }
        return res;
    }

    public double getDouble(){
        double res = 0;
        try {
            res = ArbConvert.StrToDouble(getStr());
        } catch (Exception e) {
        }
        return res;
    }

    public void setStr(String value){
        this.setText(value);
        refresh();
    }

    public void setInt(int value){
        setStr(Integer.toString(value));
    }

    public void setDouble2(double value){
        setStr(Double.toString(value));
    }

    //----------------
    public Drawable bmpButton;
    public void reloadImage(){
        // The image is loaded only once, and a drawable already assigned to the public field is
        // kept.
        if (bmpButton != null) return;
        bmpButton = getResources().getDrawable(R.drawable.arb_remove);
    }

    //----------------
    public void setButton(){
        // Only the left slot (index 0) or the right slot (index 2) is replaced, and the other
        // three compound drawables are passed back unchanged. Read-only mode sets the left slot to
        // null.
        if (isReadOnly)
            setCompoundDrawables(null, this.getCompoundDrawables()[1], this.getCompoundDrawables()[2], this.getCompoundDrawables()[3]);
        else
            if (isRightBut())
                setCompoundDrawables(getBitmap(), this.getCompoundDrawables()[1], this.getCompoundDrawables()[2], this.getCompoundDrawables()[3]);
            else
                setCompoundDrawables( this.getCompoundDrawables()[0], this.getCompoundDrawables()[1], getBitmap(), this.getCompoundDrawables()[3]);
    }

    public boolean isReadOnly = false;

    public boolean isRightBut(){
        return false;
    }

    public Drawable getBitmap(){
        return bmpButton;
    }

    public void clickButton(){
        // Clearing the text fires the text watcher, so refresh and clickAfterText also run.
        setText("");
    }

    public void clickAfterText(){
    }

    public void clickFocus(boolean foc){
    }

    public void setReadOnly(){
        // Removing the key listener stops keyboard input. setButton is not called here, so the
        // drawables change at the next refresh.
        setKeyListener(null);
        isReadOnly = true;
    }
}
