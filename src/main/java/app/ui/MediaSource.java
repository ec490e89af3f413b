package app.ui;

import androidx.media3.datasource.TransferListener;
import androidx.media3.common.Timeline;
import androidx.media3.exoplayer.upstream.Allocator;

import java.io.IOException;

/**
 * A source of media periods and their timeline (media3 MediaSource).
 */
public interface MediaSource {

    /** Receives the source's timeline when it is refreshed. */
    interface Caller {
        /**
         * The source is passed along, so one caller can serve several sources.
         */
        void onTimeline(MediaSource source, Timeline timeline);
    }

    void prepare(Caller caller, TransferListener transferListener);

    /**
     * Takes a Caller, like prepare.
     */
    void release(Caller caller);

    Timeline getTimeline();

    PlaybackItem getPlaybackItem();

    boolean isStaticSource();

    void setPlaybackItem(PlaybackItem playbackItem);

    TrackSelectorPeriod createPeriod(PeriodId id, Allocator allocator, long startPositionUs);

    void releasePeriod(TrackSelectorPeriod mediaPeriod);

    void maybeThrowError() throws IOException;
}
