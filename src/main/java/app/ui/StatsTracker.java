package app.ui;

/**
 * Playback statistics gathered from player events: the last error, running frame totals and the
 * data type of the last failed load.
 */
public final class StatsTracker {
    public ErrorInfo lastError;
    /**
     * Kept as long so long playback does not overflow the counts.
     */
    public long totalDroppedFrames;
    public long totalRenderedFrames;
    public int lastDataType;
}
