/*
 * Keeps a calendar page's header and current month in step with its scrolling month list. After
 * each scroll, it takes the first or last visible position as a month offset from the start of the
 * range and stores that month in currentMonth. It then writes the month, formatted in UTC, as the
 * header text. When scrolling stops, the header text is announced for accessibility.
 */
package app.ui;

import android.icu.text.DateFormat;
import android.icu.text.DisplayContext;
import android.icu.util.TimeZone;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

public final class MonthScrollListener extends RecyclerView.OnScrollListener {
    public final CalendarMonths calendarDecorator;
    public final MaterialButton headerButton;
    public final CalendarPage owner;

    public MonthScrollListener(CalendarPage owner, CalendarMonths calendarDecorator, MaterialButton headerButton) {
        this.owner = owner;
        this.calendarDecorator = calendarDecorator;
        this.headerButton = headerButton;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int i) {
        // 0 is RecyclerView.SCROLL_STATE_IDLE, so the announcement happens once, when scrolling
        // settles.
        if (i == 0) {
            recyclerView.announceForAccessibility(this.headerButton.getText());
        }
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int i, int i2) {
        CalendarBounds bounds = this.calendarDecorator.bounds;
        CalendarPage page = this.owner;
        int position;
        // A negative dx uses the first visible item; a dx of 0 or more uses the last visible item.
        // If the first visible view is missing, position becomes -1, which is the month before the
        // range start.
        if (i < 0) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) page.monthList.getLayoutManager();
            View firstVisible = linearLayoutManager.findViewByPosition(linearLayoutManager.findFirstVisibleItemPosition());
            if (firstVisible == null) {
                position = -1;
            } else {
                position = linearLayoutManager.getPosition(firstVisible);
            }
        } else {
            position = ((LinearLayoutManager) page.monthList.getLayoutManager()).findLastVisibleItemPosition();
        }
        Calendar calendar = UtcDates.utcCopy(bounds.start.firstDay);
        // Field 2 is Calendar.MONTH. For example, a range starting in January with position 3
        // gives April.
        calendar.add(2, position);
        CalendarMonth month = new CalendarMonth(calendar);
        page.currentMonth = month;
        Calendar calendar2 = UtcDates.utcCopy(bounds.start.firstDay);
        calendar2.add(2, position);
        // Field 5 is Calendar.DAY_OF_MONTH, so the formatted date is the first of that month.
        calendar2.set(5, 1);
        Calendar monthStart = UtcDates.utcCopy(calendar2);
        monthStart.get(2);
        monthStart.get(1);
        monthStart.getMaximum(7);
        monthStart.getActualMaximum(5);
        monthStart.getTimeInMillis();
        long timeInMillis = monthStart.getTimeInMillis();
        Locale locale = Locale.getDefault();
        AtomicReference atomicReference = UtcDates.timeSource;
        // The "yMMMM" skeleton gives the year and full month name in the locale's own order. The
        // UTC time zone matches the UTC calendars, so the date does not shift across a month
        // boundary. Standalone capitalization suits a label that appears on its own.
        DateFormat instanceForSkeleton = DateFormat.getInstanceForSkeleton("yMMMM", locale);
        instanceForSkeleton.setTimeZone(TimeZone.getTimeZone("UTC"));
        instanceForSkeleton.setContext(DisplayContext.CAPITALIZATION_FOR_STANDALONE);
        this.headerButton.setText(instanceForSkeleton.format(new Date(timeInMillis)));
    }
}
