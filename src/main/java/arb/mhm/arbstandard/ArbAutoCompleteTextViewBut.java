/*
 * An auto-complete text field that shows a clear button as a compound drawable, on the right by
 * default or on the left when isRightBut returns true. The constructors, and later layout and text
 * changes, call reloadSetting, which registers the listeners only once and sizes the button to the
 * field's height. A finger lifted inside the button's square area empties the text unless the
 * field is read-only. Text edits re-place the button and then call the clickAfterText hook, and
 * focus changes call clickFocus. Typed accessors read and write the text, falling back to "" or 0.
 */
package arb.mhm.arbstandard;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ArbAutoCompleteTextViewBut extends ArbCompatAutoCompleteTextView {
    /**
     * Loaded lazily by reloadImage, with its bounds set to a square the height of the field.
     */
    public Drawable bmpButton;
    public boolean isReadOnly=false;

    public ArbAutoCompleteTextViewBut(Context context) {
        super(context);
        reloadSetting(0);
    }

    public ArbAutoCompleteTextViewBut(Context context, AttributeSet attrs) {
        super(context, attrs);
        reloadSetting(2);
    }

    public ArbAutoCompleteTextViewBut(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        reloadSetting(1);
    }

    public void refresh(){
        reloadSetting(10);
        setButton();
    }

    private void reloadSetting(int mode){
        startSettingEvent();
        reloadButton();
    }

    /**
     * Stays true until a nonzero height has been measured, so the button is resized on each call
     * until layout has happened and then keeps that size.
     */
    private boolean isStartButton=true;
    private void reloadButton(){
        if(!isStartButton) return;

        reloadImage();
        int size = getHeight();
        // Before layout the height is zero, so a 32-pixel square is used until a real height is
        // known.
        if(size==0) size=32;
        else isStartButton=false;
        bmpButton.setBounds(0,0,size,size);

        setButton();
    }

    /**
     * Guards listener registration so that repeated reloadSetting calls from constructors, refresh
     * and layout changes add each listener only once.
     */
    private boolean isStartEvent=true;
    private void startSettingEvent(){
        if(!isStartEvent) return;
        isStartEvent=false;

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_UP){
                    if(isRightBut()){
                        // The button sits at the left edge, so a tap counts when it falls within a
                        // height-wide square after the left padding.
                        if(event.getX()<getHeight()+getPaddingLeft())
                            clickButton();
                    }else {
                        // Otherwise the button is at the right edge, measured back from the width
                        // less the right padding.
                        if(event.getX()>getWidth() - getPaddingRight() - getHeight())
                            clickButton();
                    }
                }
                // Returning false lets the field still handle the touch itself, for example
                // placing the cursor.
                return false;
            }
        });

        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Re-applies the button on every edit, including the setText("") done by
                // clickButton.
                refresh();
            }

            @Override
            public void afterTextChanged(Editable s) {
                clickAfterText();
            }
        });

        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                clickFocus(hasFocus);
            }
        });

        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                reloadSetting(11);
            }
        });
    }

    /**
     * Returns "" if reading the text throws or yields null, so callers never see null.
     */
    public String getStr(){
        String text;
        try {
            text = getText().toString();
        }catch (Exception e){
            return "";
        }
        if(text==null) return "";
        return text;
    }

    /**
     * Parse failures give 0, so an empty or non-numeric field reads as 0.
     */
    public int getInt(){
        try {
            return ArbConvert.StrToInt(getStr());
        }catch (Exception e){
            return 0;
        }
    }

    public double getDouble(){
        try {
            return ArbConvert.StrToDouble(getStr());
        }catch (Exception e){
            return 0;
        }
    }

    public void setStr(String txt){
        setText(txt);
        refresh();
    }

    public void setInt(int x){
        setStr(Integer.toString(x));
    }

    public void setDouble2(double x){
        setStr(Double.toString(x));
    }

    public void reloadImage(){
        if(bmpButton==null)
            bmpButton = getResources().getDrawable(R.drawable.arb_remove);
    }

    /**
     * Index 0 is the left slot and 2 the right, and the other slots keep their current drawables.
     * In read-only mode the right slot is cleared.
     */
    public void setButton(){
        if(isReadOnly)
            setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], null, getCompoundDrawables()[3]);
        else if(isRightBut())
            setCompoundDrawables(getBitmap(), getCompoundDrawables()[1], getCompoundDrawables()[2], getCompoundDrawables()[3]);
        else
            setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], getBitmap(), getCompoundDrawables()[3]);
    }

    public Drawable getBitmap(){
        return bmpButton;
    }

    public void clickButton(){
        if(!isReadOnly) setText("");
    }

    /**
     * Blocks typing by removing the key listener. The button leaves the right slot only at the
     * next setButton call, such as from refresh.
     */
    public void setReadOnly(){
        setKeyListener(null);
        isReadOnly=true;
    }

    public void clickAfterText(){
    }

    public void clickFocus(boolean hasFocus){
    }

    /**
     * Returns false here, so the button goes on the right. A subclass returning true moves both
     * the button and its tap area to the left.
     */
    public boolean isRightBut(){
        return false;
    }
}
