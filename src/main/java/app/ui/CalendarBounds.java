package app.ui;

/**
 * The range a date picker may show; start is its first month.
 */
public final class CalendarBounds {
    /**
     * Its first day is the earliest month the picker can show.
     */
    public CalendarMonth start;
}
