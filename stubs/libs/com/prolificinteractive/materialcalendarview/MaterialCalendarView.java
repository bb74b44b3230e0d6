// Stand-in for material-calendarview 2.x (not served here): a plain month grid, Monday first.
// A tap on a day selects it and tells the listener; decorators' spans go on the day labels.
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import org.threeten.bp.LocalDate;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MaterialCalendarView extends LinearLayout {
    /**
     * Labels are fixed and Monday always comes first in this stub, unlike the library, which takes
     * weekday labels and the first day of the week from the locale and builds its month title with
     * a formatter.
     */
    private static final String[] WEEK_DAYS = {"T2", "T3", "T4", "T5", "T6", "T7", "CN"};
    private final List<DayViewDecorator> decorators = new ArrayList<>();
    private final TextView title;
    private final LinearLayout grid;
    private LocalDate month = LocalDate.now().withDayOfMonth(1);
    private CalendarDay selected;
    private OnDateSelectedListener listener;

    public MaterialCalendarView(Context context) {
        this(context, null);
    }

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout header = new LinearLayout(context);
        // Months change only through these two buttons in this stub, unlike the library, whose
        // calendar can also be swiped from month to month.
        header.addView(monthButton("<", -1), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        title = cell("");
        header.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 5));
        header.addView(monthButton(">", 1), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(header);
        LinearLayout weekDays = new LinearLayout(context);
        for (String weekDay : WEEK_DAYS) {
            weekDays.addView(cell(weekDay), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(weekDays);
        grid = new LinearLayout(context);
        grid.setOrientation(VERTICAL);
        addView(grid);
        render();
    }

    public void setDateSelected(@NonNull CalendarDay day, boolean selected) {
        if (selected) {
            this.selected = day;
            month = day.getDate().withDayOfMonth(1);
        } else if (day.equals(this.selected)) {
            this.selected = null;
        }
        render();
    }

    public void addDecorator(@NonNull DayViewDecorator decorator) {
        decorators.add(decorator);
        render();
    }

    public void setOnDateChangedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    private void render() {
        title.setText(String.format(Locale.ROOT, "THÁNG %d/%d", month.getMonthValue(), month.getYear()));
        grid.removeAllViews();
        int offset = month.getDayOfWeek().getValue() - 1;
        int length = month.lengthOfMonth();
        LinearLayout row = null;
        for (int i = 0; i < offset + length || i % 7 != 0; i++) {
            if (i % 7 == 0) {
                row = new LinearLayout(getContext());
                grid.addView(row);
            }
            TextView cell = cell("");
            row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            int dayOfMonth = i - offset + 1;
            if (dayOfMonth < 1 || dayOfMonth > length) {
                continue;
            }
            final CalendarDay day = CalendarDay.from(month.withDayOfMonth(dayOfMonth));
            cell.setText(label(day));
            if (day.equals(selected)) {
                cell.setBackgroundColor(Color.rgb(187, 222, 251));
            }
            cell.setOnClickListener(v -> {
                selected = day;
                render();
                if (listener != null) {
                    listener.onDateSelected(this, day, true);
                }
            });
        }
    }

    private CharSequence label(CalendarDay day) {
        SpannableString label = new SpannableString(String.valueOf(day.getDay()));
        for (DayViewDecorator decorator : decorators) {
            if (decorator.shouldDecorate(day)) {
                DayViewFacade facade = new DayViewFacade();
                decorator.decorate(facade);
                for (Object span : facade.spans) {
                    label.setSpan(span, 0, label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return label;
    }

    private TextView monthButton(String text, int months) {
        TextView button = cell(text);
        button.setOnClickListener(v -> {
            month = month.plusMonths(months);
            render();
        });
        return button;
    }

    private TextView cell(String text) {
        TextView cell = new TextView(getContext());
        cell.setText(text);
        cell.setGravity(Gravity.CENTER);
        cell.setPadding(0, 12, 0, 24);
        return cell;
    }
}
