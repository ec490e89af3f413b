package app.ui;

import androidx.media3.common.Timeline;

/**
 * One media source of the playlist with the timeline it last reported.
 */
public final class TimelineSlot {
    /**
     * Replaced by each new report, so only the latest timeline is kept.
     */
    public Timeline timeline;
}
