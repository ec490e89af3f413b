package app.ui;

import java.util.Calendar;

/**
 * One month of a date picker, held as a UTC calendar at its first day.
 */
public final class CalendarMonth {
    public final Calendar firstDay;

    public CalendarMonth(Calendar calendar) {
        // This sets day 1 on the caller's calendar too, before the copy is taken.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        this.firstDay = UtcDates.utcCopy(calendar);
    }
}
