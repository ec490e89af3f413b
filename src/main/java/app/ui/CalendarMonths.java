package app.ui;

/**
 * The months a date picker pages through, within its bounds.
 */
public final class CalendarMonths {
    /**
     * Limits which months can be paged to.
     */
    public CalendarBounds bounds;
}
