/*
 * Draws two arcs in the same centred square: a light grey track over the full sweep, then an
 * app-coloured arc whose sweep is proportional to progress out of max. setProgress stores the
 * value and invalidates, so onDraw runs again. Both paints share the stroke width set in init.
 */
package com.CalleDex.mycustom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.CalleDex.CalleDex.R;

/**
 * Arc-shaped progress indicator of the home statistics. The arc opens at the bottom and fills
 * clockwise with the value given to setProgress, out of 100; larger values fill the whole arc.
 */
public class CustomProgressView extends View {

    /**
     * Angles are in degrees, measured clockwise from the 3 o'clock position. The arc starts at 135
     * (lower left) and sweeps 270 to end at 45 (lower right), leaving a 90-degree gap at the
     * bottom.
     */
    private static final float START_ANGLE = 135f;
    private static final float ARC_ANGLE = 270f;

    private int progress = 0;
    private int max = 100;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public CustomProgressView(Context context) {
        super(context);
        init(context);
    }

    public CustomProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // 4dp is converted to pixels: 4 at density 1, 12 at density 3.
        float stroke = 4 * context.getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.LTGRAY);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setColor(context.getResources().getColor(R.color.app_color));
    }

    public void setProgress(int progress) {
        // The value is not clamped here, so getProgress returns raw values such as 150 or -5; only
        // onDraw clamps.
        this.progress = progress;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The rect is inset by half the stroke so the stroke's outer edge stays inside the square
        // instead of being clipped.
        float half = trackPaint.getStrokeWidth() / 2f;
        // The largest square in the padded content area is centred. For a 200x100 view with no
        // padding, size is 100, left is 50 and top is 0; with a 4px stroke the rect is (52, 2,
        // 148, 98).
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        rect.set(left + half, top + half, left + size - half, top + size - half);

        canvas.drawArc(rect, START_ANGLE, ARC_ANGLE, false, trackPaint);
        // Progress 40 gives 0.4, a sweep of 108 degrees; 150 gives 1.0; -5 gives 0. The float cast
        // stops integer division from rounding every value below max down to 0.
        float done = Math.max(0, Math.min(progress, max)) / (float) max;
        // At zero, no progress-coloured arc is drawn at all.
        if (done > 0) {
            canvas.drawArc(rect, START_ANGLE, ARC_ANGLE * done, false, progressPaint);
        }
    }
}
