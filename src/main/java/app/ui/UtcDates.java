package app.ui;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Date helpers that work in UTC, so a day never shifts with the device's time zone.
 */
public final class UtcDates {
    // The clock that gives today's date; empty means the system clock.
    public static final AtomicReference timeSource = new AtomicReference();

    /**
     * A UTC calendar at midnight of the same year, month and day as the given one.
     */
    public static Calendar utcCopy(Calendar calendar) {
        // Reads the instant in UTC, so the fields are the UTC date whatever zone the input
        // calendar uses.
        Calendar inUtc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        inUtc.setTimeInMillis(calendar.getTimeInMillis());
        Calendar day = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // clear resets the hour, minute, second and millisecond to zero, leaving midnight.
        day.clear();
        // Example: 23:30 on the 1st at UTC-2 is 01:30 on the 2nd in UTC, so the result is the 2nd.
        day.set(inUtc.get(Calendar.YEAR), inUtc.get(Calendar.MONTH), inUtc.get(Calendar.DAY_OF_MONTH));
        return day;
    }
}
