/*
 * Marks one calendar day. The calendar asks shouldDecorate for each shown day and calls decorate
 * only for the days that match.
 */
package com.norvavo.salesking.widegts;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;

/**
 * 有任務的日期: a dot under a day that has tasks (amount = the day's task count; 0 draws none).
 */
public class EventDecorator implements DayViewDecorator {

    private static final int DOT_COLOR = 0xFFE53935;

    private final CalendarDay date;
    private final int amount;

    public EventDecorator(CalendarDay date, int amount) {
        this.date = date;
        this.amount = amount;
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // The count is checked first, so a zero or negative count never matches, even on its own
        // date.
        return amount > 0 && date.equals(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        // Each call adds a new dot span of radius 6.
        view.addSpan(new DotSpan(6, DOT_COLOR));
    }
}
