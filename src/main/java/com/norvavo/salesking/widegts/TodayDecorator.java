/*
 * Draws a ring around today's cell in a MaterialCalendarView. The calendar asks shouldDecorate for
 * each day and applies the one shared oval drawable only where the day matches the date captured
 * when the decorator was built.
 */
package com.norvavo.salesking.widegts;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import androidx.core.content.ContextCompat;

import com.norvavo.salesking.R;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

/**
 * 行事曆的今天: a ring around today's date.
 */
public class TodayDecorator implements DayViewDecorator {

    /**
     * Fixed when the decorator is built and never refreshed afterwards.
     */
    private final CalendarDay today = CalendarDay.today();
    private final GradientDrawable ring = new GradientDrawable();

    public TodayDecorator(Context context) {
        ring.setShape(GradientDrawable.OVAL);
        // Stroke width 4 is in pixels. The colour comes from the app's calendar-today resource.
        ring.setStroke(4, ContextCompat.getColor(context, R.color.utils_calendar_today));
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return today.equals(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.setBackgroundDrawable(ring);
    }
}
