package app.ui;

/**
 * Seek points by time over an index of sample offsets.
 */
public interface SeekIndex {
    boolean isSeekable();

    long getDurationUs();

    EndpointPair getSeekPoints(long timeUs);

    int getSampleCount();

    long getTotalDurationUs();

    long getOffsetForTime(long timeUs);
}
