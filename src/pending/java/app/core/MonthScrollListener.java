/*
 * Keeps a month picker's label and current month in step with a scrolling RecyclerView. On every
 * scroll it takes an adapter position from the layout manager and treats it as a month offset from
 * the delegate's base calendar. It stores that month on the host and shows it as localized
 * month-and-year text. When scrolling settles, it announces the label for accessibility.
 */
package app.core;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class MonthScrollListener extends ScrollListener {
    public final RecyclerHost picker;
    public final com.google.android.material.datepicker.ac calendarDelegate;
    public final MaterialButton monthLabel;


    public MonthScrollListener(RecyclerHost calendarView, com.google.android.material.datepicker.ac calendarDelegate, MaterialButton materialButton) {
        this.picker = calendarView;
        this.calendarDelegate = calendarDelegate;
        this.monthLabel = materialButton;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int position;
        RecyclerHost host = this.picker;
        // Negative dx takes the position from ap(), and zero or positive dx takes it from aq().
        if (dx < 0) {
            position = ((LinearLayoutManager) host.recyclerView.getLayoutManager()).ap();
        } else {
            position = ((LinearLayoutManager) host.recyclerView.getLayoutManager()).aq();
        }
        com.google.android.material.datepicker.ac delegate = this.calendarDelegate;
        Calendar calendar = CalendarHelper.dayCopy(delegate.aa.ad.ad);
        // Field 2 is Calendar.MONTH, so a position of 3 from a January base gives April; add rolls
        // the year over as needed.
        calendar.add(2, position);
        host.currentMonth = new CalendarMonth(calendar);
        Calendar monthStart = CalendarHelper.dayCopy(delegate.aa.ad.ad);
        monthStart.add(2, position);
        // Field 5 is DAY_OF_MONTH, so the label is formatted from the first day of that month.
        monthStart.set(5, 1);
        Calendar monthCopy = CalendarHelper.dayCopy(monthStart);
        monthCopy.get(2);
        monthCopy.get(1);
        monthCopy.getMaximum(7);
        monthCopy.getActualMaximum(5);
        monthCopy.getTimeInMillis();
        long timeInMillis = monthCopy.getTimeInMillis();
        String format = CalendarHelper.dateFormat("yMMMM", Locale.getDefault()).format(new Date(timeInMillis));
        this.monthLabel.setText(format);
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // 0 is the idle scroll state, so the announcement happens once scrolling stops rather than
        // on every scroll callback.
        if (newState == 0) {
            recyclerView.announceForAccessibility(this.monthLabel.getText());
        }
    }
}
