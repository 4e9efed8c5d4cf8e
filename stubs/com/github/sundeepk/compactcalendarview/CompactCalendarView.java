// Stand-in for compact-calendar-view's CompactCalendarView (the served versions 2.0.2.2 and 3.0.0
// lack setWeekHeaderTextColor and setEventDayTextColor, which Screen_Workout_Calendar and
// Screen_Workout_Calendar_Re call). A month view: a header of day names and a grid of the month's
// days (6 weeks), each day's events drawn as dots under its number (at most 3). scrollLeft /
// scrollRight move one month back / forward and report onMonthScroll; tapping a day selects it
// and reports onDayClick. Dates given to the listener are the local midnight of the day.
package com.github.sundeepk.compactcalendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.sundeepk.compactcalendarview.domain.Event;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CompactCalendarView extends View {
    private static final int WEEKS = 6;
    private static final int MAX_DOTS = 3;
    private static final int SELECTED_DAY_COLOR = 0xFF3F51B5;
    private static final int CURRENT_DAY_COLOR = 0x403F51B5;
    private static final int OTHER_MONTH_ALPHA = 0x60;

    public interface CompactCalendarViewListener {
        void onDayClick(Date dateClicked);

        void onMonthScroll(Date firstDayOfNewMonth);
    }

    private CompactCalendarViewListener listener;
    private final Calendar month = Calendar.getInstance();   // first day of the month shown
    private long selectedDay;
    private int firstDayOfWeek = Calendar.getInstance().getFirstDayOfWeek();
    private boolean useThreeLetterAbbreviation;
    private String[] dayColumnNames;
    private boolean isRtl;
    private boolean shouldDrawDaysHeader = true;
    private boolean displayOtherMonthDays;
    private boolean selectFirstDayOfMonthOnScroll = true;
    private boolean drawIndicatorsBelowSelectedDays;
    private int dayTextColor = Color.BLACK;
    private int weekHeaderTextColor = Color.BLACK;
    private int eventDayTextColor = Color.BLACK;
    // local midnight of a day -> that day's events
    private final Map<Long, List<Event>> events = new HashMap<>();

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private long downDay = -1;

    public CompactCalendarView(Context context) {
        this(context, null);
    }

    /**
     * The attrs go only to View, so the library's compactCalendar XML attributes (colours, text
     * size and the like) have no effect here; the selected-day and current-day colours stay fixed.
     */
    public CompactCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * density);
        selectedDay = startOfDay(System.currentTimeMillis());
        setMonthOf(selectedDay);
    }

    // ---- settings called by the calendar screens

    public void setListener(CompactCalendarViewListener listener) {
        this.listener = listener;
    }

    public void setUseThreeLetterAbbreviation(boolean useThreeLetterAbbreviation) {
        this.useThreeLetterAbbreviation = useThreeLetterAbbreviation;
        invalidate();
    }

    /** One of Calendar.SUNDAY ... Calendar.SATURDAY: the day of the first column. */
    public void setFirstDayOfWeek(int dayOfWeek) {
        this.firstDayOfWeek = dayOfWeek;
        invalidate();
    }

    public void shouldSelectFirstDayOfMonthOnScroll(boolean shouldSelectFirstDayOfMonthOnScroll) {
        this.selectFirstDayOfMonthOnScroll = shouldSelectFirstDayOfMonthOnScroll;
    }

    public void shouldDrawIndicatorsBelowSelectedDays(boolean shouldDrawIndicatorsBelowSelectedDays) {
        this.drawIndicatorsBelowSelectedDays = shouldDrawIndicatorsBelowSelectedDays;
        invalidate();
    }

    /** Right-to-left: the first column is drawn on the right. */
    public void setIsRtl(boolean isRtl) {
        this.isRtl = isRtl;
        invalidate();
    }

    /** Seven names, starting with the first day of the week. */
    public void setDayColumnNames(String[] dayColumnNames) {
        if (dayColumnNames == null || dayColumnNames.length != 7) {
            throw new IllegalArgumentException("Column names must hold 7 names");
        }
        this.dayColumnNames = dayColumnNames;
        invalidate();
    }

    public void setShouldDrawDaysHeader(boolean shouldDrawDaysHeader) {
        this.shouldDrawDaysHeader = shouldDrawDaysHeader;
        requestLayout();
        invalidate();
    }

    public void setWeekHeaderTextColor(int color) {
        this.weekHeaderTextColor = color;
        invalidate();
    }

    /** Text colour of the numbers of days that have events. */
    public void setEventDayTextColor(int color) {
        this.eventDayTextColor = color;
        invalidate();
    }

    /** Whether the days of the previous and next month that fill the first and last weeks show. */
    public void displayOtherMonthDays(boolean displayOtherMonthDays) {
        this.displayOtherMonthDays = displayOtherMonthDays;
        invalidate();
    }

    // ---- events

    public void addEvents(List<Event> newEvents) {
        for (Event event : newEvents) {
            long day = startOfDay(event.getTimeInMillis());
            List<Event> list = events.get(day);
            if (list == null) {
                list = new ArrayList<>();
                events.put(day, list);
            }
            list.add(event);
        }
        invalidate();
    }

    public void removeAllEvents() {
        events.clear();
        invalidate();
    }

    // ---- month

    public Date getFirstDayOfCurrentMonth() {
        return month.getTime();
    }

    /** Shows the previous month. */
    public void scrollLeft() {
        scrollMonths(-1);
    }

    /** Shows the next month. */
    public void scrollRight() {
        scrollMonths(1);
    }

    private void scrollMonths(int amount) {
        month.add(Calendar.MONTH, amount);
        if (selectFirstDayOfMonthOnScroll) {
            selectedDay = month.getTimeInMillis();
        }
        invalidate();
        if (listener != null) {
            listener.onMonthScroll(month.getTime());
        }
    }

    private void setMonthOf(long day) {
        month.setTimeInMillis(day);
        month.set(Calendar.DAY_OF_MONTH, 1);
    }

    private static long startOfDay(long timeInMillis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timeInMillis);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** The calendar set to the day of grid cell 0 (top-left in left-to-right). */
    private Calendar firstCell() {
        Calendar c = (Calendar) month.clone();
        int offset = (c.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7;
        c.add(Calendar.DAY_OF_MONTH, -offset);
        return c;
    }

    // ---- layout and drawing

    private float rowHeight() {
        return 40 * density;
    }

    private int rows() {
        return WEEKS + (shouldDrawDaysHeader ? 1 : 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = (int) (7 * 48 * density);
        }
        int wanted = getPaddingTop() + getPaddingBottom() + (int) (rows() * rowHeight());
        setMeasuredDimension(width, resolveSize(wanted, heightMeasureSpec));
    }

    private float cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 7f;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) rows();
    }

    /** x of the centre of column col (0 = first day of the week). */
    private float columnCentre(int col) {
        int drawn = isRtl ? 6 - col : col;
        return getPaddingLeft() + (drawn + 0.5f) * cellWidth();
    }

    private String[] columnNames() {
        if (dayColumnNames != null) {
            return dayColumnNames;
        }
        String[] weekdays = DateFormatSymbols.getInstance(Locale.getDefault()).getShortWeekdays();
        String[] names = new String[7];
        for (int col = 0; col < 7; col++) {
            String name = weekdays[(firstDayOfWeek - 1 + col) % 7 + 1];
            names[col] = useThreeLetterAbbreviation || name.length() < 1 ? name : name.substring(0, 1);
        }
        return names;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellHeight = cellHeight();
        float top = getPaddingTop();
        float textOffset = -(textPaint.descent() + textPaint.ascent()) / 2;
        if (shouldDrawDaysHeader) {
            textPaint.setColor(weekHeaderTextColor);
            String[] names = columnNames();
            for (int col = 0; col < 7; col++) {
                canvas.drawText(names[col], columnCentre(col), top + cellHeight / 2 + textOffset, textPaint);
            }
            top += cellHeight;
        }
        long today = startOfDay(System.currentTimeMillis());
        float radius = Math.min(cellWidth(), cellHeight) * 0.4f;
        float dotRadius = 2.5f * density;
        Calendar day = firstCell();
        int shownMonth = month.get(Calendar.MONTH);
        for (int row = 0; row < WEEKS; row++) {
            float cy = top + (row + 0.5f) * cellHeight;
            for (int col = 0; col < 7; col++, day.add(Calendar.DAY_OF_MONTH, 1)) {
                boolean inMonth = day.get(Calendar.MONTH) == shownMonth;
                if (!inMonth && !displayOtherMonthDays) {
                    continue;
                }
                long key = startOfDay(day.getTimeInMillis());
                float cx = columnCentre(col);
                boolean selected = key == selectedDay && inMonth;
                if (selected) {
                    circlePaint.setColor(SELECTED_DAY_COLOR);
                    canvas.drawCircle(cx, cy, radius, circlePaint);
                } else if (key == today && inMonth) {
                    circlePaint.setColor(CURRENT_DAY_COLOR);
                    canvas.drawCircle(cx, cy, radius, circlePaint);
                }
                List<Event> dayEvents = events.get(key);
                int color = selected ? Color.WHITE : (dayEvents != null ? eventDayTextColor : dayTextColor);
                if (!inMonth) {
                    color = (color & 0x00FFFFFF) | (OTHER_MONTH_ALPHA << 24);
                }
                textPaint.setColor(color);
                canvas.drawText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)), cx, cy + textOffset, textPaint);
                if (dayEvents != null && (!selected || drawIndicatorsBelowSelectedDays)) {
                    int dots = Math.min(MAX_DOTS, dayEvents.size());
                    float dotY = cy + radius * 0.75f;
                    for (int i = 0; i < dots; i++) {
                        circlePaint.setColor(dayEvents.get(i).getColor());
                        canvas.drawCircle(cx + (i - (dots - 1) / 2f) * dotRadius * 3, dotY, dotRadius, circlePaint);
                    }
                }
            }
        }
    }

    // ---- tapping a day

    /** Local midnight of the day under (x, y), or -1 for the header, outside or a hidden day. */
    private long dayAt(float x, float y) {
        float cellWidth = cellWidth();
        float cellHeight = cellHeight();
        if (cellWidth <= 0 || cellHeight <= 0) {
            return -1;
        }
        int row = (int) Math.floor((y - getPaddingTop()) / cellHeight) - (shouldDrawDaysHeader ? 1 : 0);
        int drawnCol = (int) Math.floor((x - getPaddingLeft()) / cellWidth);
        if (row < 0 || row >= WEEKS || drawnCol < 0 || drawnCol > 6) {
            return -1;
        }
        int col = isRtl ? 6 - drawnCol : drawnCol;
        Calendar day = firstCell();
        day.add(Calendar.DAY_OF_MONTH, row * 7 + col);
        if (day.get(Calendar.MONTH) != month.get(Calendar.MONTH) && !displayOtherMonthDays) {
            return -1;
        }
        return startOfDay(day.getTimeInMillis());
    }

    /**
     * Only taps are handled: a horizontal swipe does not change the month as it does in the
     * library, so months change only through scrollLeft and scrollRight.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downDay = dayAt(event.getX(), event.getY());
                return downDay != -1;
            case MotionEvent.ACTION_UP:
                if (downDay != -1 && downDay == dayAt(event.getX(), event.getY())) {
                    selectedDay = downDay;
                    invalidate();
                    performClick();
                    if (listener != null) {
                        listener.onDayClick(new Date(selectedDay));
                    }
                }
                downDay = -1;
                return true;
            case MotionEvent.ACTION_CANCEL:
                downDay = -1;
                return true;
            default:
                return downDay != -1;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
