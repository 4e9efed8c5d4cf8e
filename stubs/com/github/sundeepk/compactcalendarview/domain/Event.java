// Stand-in for compact-calendar-view's Event (the library's served versions lack two setters the
// calendar screens call, so the whole month view is a stand-in). One dot on a day of
// CompactCalendarView: its colour, its time (any time of that day) and the caller's data.
package com.github.sundeepk.compactcalendarview.domain;

public class Event {
    private final int color;
    private final long timeInMillis;
    /**
     * Kept but never readable: the library's Event has getData(), which this stub lacks.
     */
    private final Object data;

    public Event(int color, long timeInMillis, Object data) {
        this.color = color;
        this.timeInMillis = timeInMillis;
        this.data = data;
    }

    public int getColor() {
        return color;
    }

    public long getTimeInMillis() {
        return timeInMillis;
    }
}
