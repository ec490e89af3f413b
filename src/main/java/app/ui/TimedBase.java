package app.ui;

/**
 * Seek map (media3 SeekMap): duration, whether seeking works, and the seek points for a time.
 */
public interface TimedBase {
    long getDurationUsValue();

    boolean isSeekable();

    /**
     * Seek points for timeUs, given in microseconds.
     */
    EndpointPair getSeekPoints(long timeUs);
}
