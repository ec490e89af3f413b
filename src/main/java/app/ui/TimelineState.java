package app.ui;

import androidx.media3.common.Timeline;

/**
 * A snapshot of the playback state: the timeline, the playing period and its positions.
 */
public final class TimelineState {
    public Timeline timeline;
    public PeriodId periodId;
    /** The position a discontinuity started from, in microseconds. */
    public long requestedPosition;
    /**
     * The current position, as opposed to requestedPosition, where a discontinuity began.
     */
    public long position;
}
