// Stand-in for material-calendarview 2.x (not served here): collects the spans a decorator gives a day.
package com.prolificinteractive.materialcalendarview;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class DayViewFacade {
    final List<Object> spans = new ArrayList<>();

    public void addSpan(@NonNull Object span) {
        spans.add(span);
    }
}
