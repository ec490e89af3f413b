/*
 * Extends TimedBase with a duration, a per-time offset lookup and a sample count.
 */
package app.ui;

public interface MediaClock extends TimedBase {
    long getDurationUs();

    long getOffsetForTime(long timeUs);

    int getSampleCount();
}
