package app.ui;

/**
 * Converts a time in microseconds to the seek target value (such as a sample index).
 */
public interface TimeScaler {
    /**
     * Input in microseconds; the unit of the result depends on the implementation.
     */
    long scaleTimestamp(long timeUs);
}
