/*
 * Text field that shows a clear button as a compound drawable and empties its text when the button
 * area is tapped. Each constructor calls reloadSetting, which registers the touch, text, focus and
 * layout listeners once and sizes the drawable. Every text change calls refresh, which re-applies
 * the drawable through setButton, so subclasses can hide it by overriding getBitmap. isRightBut,
 * clickAfterText and clickFocus are hooks for subclasses.
 */
package arb.mhm.arbstandard;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

public class ArbEditBut extends AppCompatEditText {
    public boolean isReadOnly = false; // Read Only
    /**
     * Stays true until the drawable has been sized against a real view height, so later layout
     * changes keep retrying until then.
     */
    private boolean isStartButton = true; // start button
    /**
     * Guards listener registration so repeated reloadSetting calls never add duplicate listeners.
     */
    private boolean isStartEvent = true; // start event
    public Drawable bmpButton; // button drawable

    public ArbEditBut(Context context) {
        super(context);
        reloadSetting(0);
    }

    public ArbEditBut(Context context, AttributeSet attrs) {
        super(context, attrs);
        reloadSetting(2);
    }

    public ArbEditBut(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        reloadSetting(1);
    }

    public void refresh() {
        reloadSetting(10);
        setButton();
    }

    /**
     * Runs from the constructors, refresh and every layout change, and each step is a no-op once
     * its flag has been cleared.
     */
    private void reloadSetting(int mode) {
        startSettingEvent();
        reloadButton();
    }

    private void reloadButton() {
        if (!isStartButton) return;
        reloadImage();
        int size = getHeight();
        // Before the first layout the height is 0, so a 32-pixel square is used and isStartButton
        // stays true. A later layout with a 48-pixel height sets 48x48 bounds and ends resizing.
        if (size == 0) {
            size = 32;
        } else {
            isStartButton = false;
        }
        bmpButton.setBounds(0, 0, size, size);
        setButton();
    }

    private void startSettingEvent() {
        if (!isStartEvent) return;
        isStartEvent = false;

        // set Touch event
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                // Only finger-up counts, and returning false lets the field still handle the touch
                // for focus and cursor placement.
                if (ev.getAction() != MotionEvent.ACTION_UP)
                    return false;
                if (isRightBut()) {
                    if (ev.getX() < (getHeight() + getPaddingLeft())) {
                        clickButton();
                    }
                } else {
                    // The hit area is a square as wide as the view is tall, inside the right
                    // padding. With width 400, padding 10 and height 50, any x above 340 clears.
                    if (ev.getX() > (getWidth() - getPaddingRight() - getHeight())) {
                        clickButton();
                    }
                }
                return false;
            }
        });

        // set Change event
        addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Refreshing on each change lets getBitmap overrides show or hide the button as
                // text appears or vanishes.
                refresh();
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                clickAfterText();
            }
        });

        // set Focus event
        setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                clickFocus(hasFocus);
            }
        });

        // set ChangeLayout event
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(
                    View view,
                    int left, int top, int right, int bottom,
                    int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Retries drawable sizing once the view has a real height.
                reloadSetting(11);
            }
        });
    }

    public String getStr() {
        String ret = "";
        // Any failure yields the empty string instead of propagating.
        try {
            ret = getText().toString();
            if (ret == null) return "";
        } catch (Exception e) {
            return ret;
        }
        return ret;
    }

    public int getInt() {
        try {
            // Returns 0 whenever the conversion throws.
            return ArbConvert.StrToInt(getStr());
        } catch (Exception e) {
            return 0;
        }
    }

    public double getDouble() {
        try {
            return ArbConvert.StrToDouble(getStr());
        } catch (Exception e) {
            return 0;
        }
    }

    public void setStr(String s) {
        setText(s);
        refresh();
    }

    public void setInt(int i) {
        this.setStr(Integer.toString(i));
    }

    public void setDouble2(double i) {
        // Double.toString gives forms such as "2.5" or "1.0E10" for large values.
        this.setStr(Double.toString(i));
    }

    public void reloadImage() {
        if (bmpButton == null) {
            // Loaded lazily, so a drawable assigned to bmpButton beforehand is kept.
            bmpButton = getResources().getDrawable(R.drawable.arb_remove);
        }
    }

    // SetButton
    public void setButton() {
        // Read-only drops the right slot. Otherwise the button takes the left slot when isRightBut
        // is true and the right slot by default, keeping the other drawables. setCompoundDrawables
        // relies on the bounds set in reloadButton.
        if (isReadOnly) {
            setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], null, getCompoundDrawables()[3]);
        } else if (isRightBut()) {
            setCompoundDrawables(getBitmap(), getCompoundDrawables()[1], getCompoundDrawables()[2], getCompoundDrawables()[3]);
        } else {
            setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], getBitmap(), getCompoundDrawables()[3]);
        }
    }

    public boolean isRightBut() {
        return false;
    }

    public Drawable getBitmap() {
        return bmpButton;
    }

    public void clickButton() {
        // Clearing fires the text watcher, which refreshes the button.
        this.setText("");
    }

    public void setReadOnly() {
        // A null key listener stops keyboard editing. The button is not removed until the next
        // setButton call.
        setKeyListener(null);
        isReadOnly = true;
    }

    public void clickAfterText() {
    }

    public void clickFocus(boolean hasFocus) {
    }
}
