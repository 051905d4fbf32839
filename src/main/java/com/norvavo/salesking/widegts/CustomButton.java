/*
 * Each setter stores a value and rebuilds the background or the text colours from all values
 * stored so far, so the setters work in any order. Colours are kept as Integer, so null means not
 * set. Nothing is applied until the matching normal colour is set. The pressed and selected states
 * share one colour.
 */
package com.norvavo.salesking.widegts;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 公司樣式按鈕: background and text colours for the normal and the pressed state, with rounded
 * corners (fillet, radius in px) when asked. A pressed colour that is not set follows the normal
 * one.
 */
public class CustomButton extends Button {

    private boolean fillet;
    private float radius;
    private Integer backColor;
    private Integer backColorSelected;
    private Integer textColor;
    private Integer textColorSelected;

    public CustomButton(Context context) {
        super(context);
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The corner radius is only used while fillet is true, so setRadius alone gives square
     * corners.
     */
    public void setFillet(boolean fillet) {
        this.fillet = fillet;
        updateBackground();
    }

    public void setRadius(float radius) {
        this.radius = radius;
        updateBackground();
    }

    public void setBackColor(int color) {
        backColor = color;
        updateBackground();
    }

    public void setBackColorSelected(int color) {
        backColorSelected = color;
        updateBackground();
    }

    /**
     * Calling the inherited setTextColor directly bypasses these fields, and the next colour
     * setter overwrites it.
     */
    public void setTextColori(int color) {
        textColor = color;
        updateTextColor();
    }

    public void setTextColorSelected(int color) {
        textColorSelected = color;
        updateTextColor();
    }

    /**
     * Each state gets its own new drawable.
     */
    private GradientDrawable shape(int color) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(color);
        if (fillet) {
            d.setCornerRadius(radius);
        }
        return d;
    }

    private void updateBackground() {
        // Until a normal colour is set, setBackColorSelected and the shape setters only store
        // their values.
        if (backColor == null) {
            return;
        }
        int pressed = backColorSelected != null ? backColorSelected : backColor;
        StateListDrawable states = new StateListDrawable();
        // StateListDrawable uses the first entry that matches, so the empty catch-all set must
        // stay last.
        states.addState(new int[]{android.R.attr.state_pressed}, shape(pressed));
        states.addState(new int[]{android.R.attr.state_selected}, shape(pressed));
        states.addState(new int[]{}, shape(backColor));
        setBackground(states);
    }

    private void updateTextColor() {
        if (textColor == null) {
            return;
        }
        int pressed = textColorSelected != null ? textColorSelected : textColor;
        // ColorStateList also picks the first matching state set, so the empty default comes last.
        setTextColor(new ColorStateList(
                new int[][]{{android.R.attr.state_pressed}, {android.R.attr.state_selected}, {}},
                new int[]{pressed, pressed, textColor}));
    }
}
