package app.ui;

import androidx.media3.common.Timeline;

/**
 * The timeline of a whole playlist, made of the timelines of its media sources in order.
 */
public abstract class ArrayTimeline extends Timeline {
    /**
     * One timeline per media source, in playlist order.
     */
    public Timeline[] timelines;
}
