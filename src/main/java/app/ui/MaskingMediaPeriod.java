/*
 * Acts as a media period before the real one exists, recording the prepare callback and any
 * position the source set. createPeriod asks mediaSource for the real period at positionUs if set,
 * otherwise at startPositionUs. If prepare was already called, createPeriod prepares the real
 * period right away; otherwise prepare does so later. Once the real period exists, most calls are
 * forwarded to it. Events from it are re-reported with this object as the source.
 */
package app.ui;

import androidx.media3.common.C;
import androidx.media3.exoplayer.LoadingInfo;
import androidx.media3.exoplayer.SeekParameters;
import androidx.media3.exoplayer.source.SampleStream;
import androidx.media3.exoplayer.source.SequenceableLoader;
import androidx.media3.exoplayer.source.TrackGroupArray;
import androidx.media3.exoplayer.trackselection.ExoTrackSelection;
import androidx.media3.exoplayer.upstream.Allocator;

/**
 * Stands in for a period until its source can create the real one (createPeriod), then forwards
 * to it.
 */
public final class MaskingMediaPeriod implements TrackSelectorPeriod, EventCallback {
    public final PeriodId id;
    public final Allocator allocator;
    public final long startPositionUs;
    /**
     * Must be set before createPeriod is called.
     */
    public MediaSource mediaSource;
    public TrackSelectorPeriod mediaPeriod;
    public EventCallback callback;
    // Position set by the source before the real period exists; C.TIME_UNSET when not set.
    public long positionUs = C.TIME_UNSET;

    public MaskingMediaPeriod(PeriodId id, Allocator allocator, long startPositionUs) {
        this.id = id;
        this.allocator = allocator;
        this.startPositionUs = startPositionUs;
    }

    public void createPeriod(PeriodId id) {
        // With positionUs 2000000 and startPositionUs 0, the real period is created and prepared
        // at 2000000.
        long preparePositionUs = positionUs != C.TIME_UNSET ? positionUs : startPositionUs;
        mediaPeriod = mediaSource.createPeriod(id, allocator, preparePositionUs);
        // A non-null callback means prepare came first and was deferred, so it is completed now.
        if (callback != null) {
            mediaPeriod.prepare(this, preparePositionUs);
        }
    }

    @Override
    public void prepare(EventCallback eventCallback, long positionsUs) {
        callback = eventCallback;
        if (mediaPeriod != null) {
            // The argument positionsUs is not used; the position comes from positionUs or
            // startPositionUs.
            mediaPeriod.prepare(this, positionUs != C.TIME_UNSET ? positionUs : startPositionUs);
        }
    }

    @Override
    public void maybeThrowPrepareError() {
        if (mediaPeriod != null) {
            mediaPeriod.maybeThrowPrepareError();
        }
    }

    @Override
    public TrackGroupArray getTrackGroups() {
        // This and the other forwarding calls without a null check require the real period to
        // exist.
        return mediaPeriod.getTrackGroups();
    }

    @Override
    public long selectTracks(ExoTrackSelection[] selectors, boolean[] mayRetainStreamFlags,
                             SampleStream[] streams, boolean[] streamResetFlags, long elapsedRealtimeMs) {
        // A request at startPositionUs is replaced once by the position the source set, and that
        // position is then cleared.
        if (positionUs != C.TIME_UNSET && elapsedRealtimeMs == startPositionUs) {
            elapsedRealtimeMs = positionUs;
            positionUs = C.TIME_UNSET;
        }
        return mediaPeriod.selectTracks(selectors, mayRetainStreamFlags, streams, streamResetFlags, elapsedRealtimeMs);
    }

    @Override
    public void discardBuffer(long positionsUs) {
        mediaPeriod.discardBuffer(positionsUs);
    }

    @Override
    public long readDiscontinuity() {
        return mediaPeriod.readDiscontinuity();
    }

    @Override
    public long seekToUs(long positionUs) {
        return mediaPeriod.seekToUs(positionUs);
    }

    @Override
    public long getAdjustedSeekPositionUs(long positionUs, SeekParameters seekParams) {
        return mediaPeriod.getAdjustedSeekPositionUs(positionUs, seekParams);
    }

    @Override
    public long getBufferedPositionUs() {
        return mediaPeriod.getBufferedPositionUs();
    }

    @Override
    public long getNextLoadPositionUs() {
        return mediaPeriod.getNextLoadPositionUs();
    }

    @Override
    public boolean continueLoading(LoadingInfo loadingInfo) {
        // Reports no loading until the real period exists.
        return mediaPeriod != null && mediaPeriod.continueLoading(loadingInfo);
    }

    @Override
    public boolean isLoading() {
        return mediaPeriod != null && mediaPeriod.isLoading();
    }

    @Override
    public void reevaluateBuffer(long positionUs) {
        mediaPeriod.reevaluateBuffer(positionUs);
    }

    @Override
    public void onEvent(TrackSelectorPeriod source) {
        // Passes this period rather than source so the listener sees the period it was given;
        // prepare must have set callback.
        callback.onEvent(this);
    }

    @Override
    public void onContinueLoadingRequested(SequenceableLoader source) {
        callback.onContinueLoadingRequested(this);
    }
}
