/*
 * setPrefix widens the left padding by the prefix's measured width so the text starts after it,
 * and onDraw paints the prefix into that gap on the first line's baseline in the current text
 * colour. The base padding is captured once at construction, so repeated setPrefix calls replace
 * the extra width rather than adding to it.
 */
package com.CalleDex.mycustom;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText that draws a fixed prefix (such as "$") before its text. The prefix is not part of
 * the text: getText() holds only what was typed or set.
 */
public class PrefixEditText extends EditText {

    private String mPrefix = "";
    private int mOriginalLeftPadding;

    public PrefixEditText(Context context) {
        super(context);
        // This is read after super so that padding set in the layout XML is included.
        mOriginalLeftPadding = getPaddingLeft();
    }

    public PrefixEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mOriginalLeftPadding = getPaddingLeft();
    }

    public void setPrefix(String prefix) {
        mPrefix = prefix == null ? "" : prefix;
        // the text starts right after the prefix
        int prefixWidth = (int) Math.ceil(getPaint().measureText(mPrefix));
        setPadding(mOriginalLeftPadding + prefixWidth, getPaddingTop(), getPaddingRight(), getPaddingBottom());
        invalidate();
    }

    public String getPrefix() {
        return mPrefix;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mPrefix.length() > 0) {
            // The prefix shares the text's Paint, so it is given the colour for the current state.
            getPaint().setColor(getCurrentTextColor());
            canvas.drawText(mPrefix, mOriginalLeftPadding + getScrollX(), getLineBounds(0, null), getPaint());
        }
    }
}
