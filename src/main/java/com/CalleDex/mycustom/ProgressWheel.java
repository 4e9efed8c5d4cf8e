/*
 * ProgressBar that both constructors set to indeterminate, so it always spins rather than showing
 * a value. setBarColor recolours the bar through the indeterminate tint list.
 */
package com.CalleDex.mycustom;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Indeterminate spinning wheel for the loading dialog (screen_custom_dialog). setBarColor tints
 * the spinning bar.
 */
public class ProgressWheel extends ProgressBar {

    public ProgressWheel(Context context) {
        super(context);
        setIndeterminate(true);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }

    public void setBarColor(int barColor) {
        // ColorStateList.valueOf gives one colour for every state, so the bar keeps that colour
        // whether enabled or not.
        setIndeterminateTintList(ColorStateList.valueOf(barColor));
    }
}
