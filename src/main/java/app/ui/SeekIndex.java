package app.ui;

/**
 * Seek points by time, and the time at a byte position, over an index of sample offsets.
 */
public interface SeekIndex {
    boolean isSeekable();

    long getDurationUs();

    EndpointPair getSeekPoints(long timeUs);

    int getSampleCount();

    long getTotalDurationUs();

    long getTimeUs(long position);
}
