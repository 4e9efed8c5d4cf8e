/*
 * The full text is kept in the text field, and what TextView displays is always built from it by
 * getDisplayableText according to trim. Text of 200 characters or fewer is shown unchanged. The
 * ClickSpan on the link flips trim and redisplays; LinkMovementMethod, set in init, is what
 * delivers taps to the span.
 */
package com.CalleDex.mycustom;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

import com.CalleDex.CalleDex.R;

/**
 * TextView that shows long text shortened, followed by a "read more" link (a ClickSpan). Tapping
 * the link shows the whole text with a "read less" link, which shortens it again.
 */
public class ReadMoreTextView extends TextView {

    /**
     * This counts characters, not lines. A 250-character text shows its first 200 characters, then
     * "... " and the label.
     */
    private static final int TRIM_LENGTH = 200;

    /**
     * The text is kept unshortened so either form can be rebuilt when toggling.
     */
    private CharSequence text;
    private BufferType bufferType;
    /**
     * setText does not reset this, so new text set after "read more" was tapped shows in full.
     */
    private boolean trim = true;

    public ReadMoreTextView(Context context) {
        super(context);
        init();
    }

    public ReadMoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight stops a tap on the link from leaving a coloured box behind.
        setHighlightColor(Color.TRANSPARENT);
        // text set by the layout arrived before the fields were ready; shorten it now
        if (text != null && text.length() > TRIM_LENGTH) {
            // While the super constructor ran, field initialisers had not run yet, so trim was
            // still false and the full "read less" form was shown; this rebuild uses trim = true.
            super.setText(getDisplayableText(), bufferType);
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        this.text = text;
        this.bufferType = type;
        super.setText(getDisplayableText(), type);
    }

    private CharSequence getDisplayableText() {
        if (text == null || text.length() <= TRIM_LENGTH) {
            return text;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String label;
        if (trim) {
            builder.append(text, 0, TRIM_LENGTH).append("... ");
            label = getResources().getString(R.string.str_read_more);
        } else {
            builder.append(text).append(" ");
            label = getResources().getString(R.string.str_read_less);
        }
        ClickSpan span = new ClickSpan(new ClickSpan.OnClickListener() {
            @Override
            public void onClick() {
                trim = !trim;
                // Calling TextView's setText directly bypasses the override, so text and
                // bufferType stay unshortened. Going through this class's setText would store the
                // built string as the text.
                ReadMoreTextView.super.setText(getDisplayableText(), bufferType);
            }
        });
        span.setTextColor(getResources().getColor(R.color.app_color));
        int start = builder.length();
        builder.append(label);
        // The span covers only the label, so only the label reacts to taps.
        builder.setSpan(span, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }
}
