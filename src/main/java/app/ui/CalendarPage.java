package app.ui;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A date picker page: the list of months and the month now shown.
 */
public final class CalendarPage {
    public RecyclerView monthList;
    /**
     * The month the picker is showing now.
     */
    public CalendarMonth currentMonth;
}
