/*
 * Highlights one calendar day in a MaterialCalendarView by drawing its label bold and enlarged.
 * The day defaults to today when the decorator is created. setDate replaces it with a given
 * LocalDate, and shouldDecorate then matches only that exact day.
 */
package com.example.myapplication;

import android.graphics.Typeface;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import org.threeten.bp.LocalDate;

public class OneDayDecorator implements DayViewDecorator {

    private CalendarDay date = CalendarDay.today();
    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return date != null && day.equals(date);

    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(new StyleSpan(Typeface.BOLD));
        // The label is drawn 1.4 times its normal size, on top of the bold style.
        view.addSpan(new RelativeSizeSpan(1.4f));


    }

    public void setDate(LocalDate sampleDate) {
        this.date = CalendarDay.from(sampleDate);
    }
}
