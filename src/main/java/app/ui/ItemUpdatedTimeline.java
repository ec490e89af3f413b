package app.ui;

import androidx.media3.common.Timeline;

/**
 * Wraps a timeline together with the media item it was updated to.
 */
public final class ItemUpdatedTimeline extends WrappingTimeline {
    /**
     * Set once in the constructor; the wrapped timeline itself is left unchanged.
     */
    public final PlaybackItem mediaItem;

    public ItemUpdatedTimeline(Timeline timeline, PlaybackItem mediaItem) {
        super(timeline);
        this.mediaItem = mediaItem;
    }
}
