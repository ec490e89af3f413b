/*
 * Wraps a child media period so that it plays only between startUs and endUs, with Long.MIN_VALUE
 * (C.TIME_END_OF_SOURCE) as endUs meaning an open end. The wrapper passes itself to the child in
 * prepare, so child events come back through onEvent before they reach the caller's callback.
 * selectTracks unwraps the caller's ClippedSampleStream objects into child streams and wraps
 * whatever the child returns. Positions the child reports are clamped into the range:
 * discontinuities, seeks, buffered and next-load positions. One optional initial discontinuity at
 * startUs is reported once by readDiscontinuity unless a seek or track selection clears it first.
 */
package app.ui;

import androidx.media3.common.C;
import androidx.media3.exoplayer.LoadingInfo;
import androidx.media3.exoplayer.SeekParameters;
import androidx.media3.exoplayer.source.ClippingMediaSource.IllegalClippingException;
import androidx.media3.exoplayer.source.SampleStream;
import androidx.media3.exoplayer.source.SequenceableLoader;
import androidx.media3.exoplayer.source.TrackGroupArray;
import androidx.media3.exoplayer.trackselection.ExoTrackSelection;

/**
 * Wraps a period and clips it to startUs..endUs; endUs of Long.MIN_VALUE means no end.
 */
public final class ClippingMediaPeriod implements TrackSelectorPeriod, EventCallback {
    /**
     * The child period; all loading and track work is delegated to it.
     */
    public final TrackSelectorPeriod mediaPeriod;
    public long startUs;
    public long endUs;
    /**
     * While this is non-null, onEvent stops forwarding the child's events to the callback.
     */
    public IllegalClippingException clippingError;
    /**
     * Set by prepare; onEvent and onContinueLoadingRequested use it, so neither may be called
     * before prepare.
     */
    public EventCallback callback;
    /**
     * One wrapper per stream slot of the last selectTracks call, with null where there is no
     * stream; seekToUs walks this array.
     */
    public ClippedSampleStream[] sampleStreams = new ClippedSampleStream[0];
    // Position of the initial discontinuity still to be reported; C.TIME_UNSET when none.
    public long pendingInitialDiscontinuityPositionUs;

    public ClippingMediaPeriod(TrackSelectorPeriod mediaPeriod, boolean enableInitialDiscontinuity, long startUs, long endUs) {
        this.mediaPeriod = mediaPeriod;
        // With enableInitialDiscontinuity set, a discontinuity at startUs is queued; otherwise
        // nothing is pending from the start.
        this.pendingInitialDiscontinuityPositionUs = enableInitialDiscontinuity ? startUs : C.TIME_UNSET;
        this.startUs = startUs;
        this.endUs = endUs;
    }

    public boolean isPendingDiscontinuity() {
        return pendingInitialDiscontinuityPositionUs != C.TIME_UNSET;
    }

    @Override
    public void prepare(EventCallback eventCallback, long positionsUs) {
        callback = eventCallback;
        // Passing this rather than eventCallback routes the child's events through onEvent and
        // onContinueLoadingRequested below.
        mediaPeriod.prepare(this, positionsUs);
    }

    @Override
    public void maybeThrowPrepareError() {
        mediaPeriod.maybeThrowPrepareError();
    }

    @Override
    public TrackGroupArray getTrackGroups() {
        return mediaPeriod.getTrackGroups();
    }

    @Override
    public long selectTracks(ExoTrackSelection[] selectors, boolean[] mayRetainStreamFlags,
                             SampleStream[] streams, boolean[] streamResetFlags, long elapsedRealtimeMs) {
        sampleStreams = new ClippedSampleStream[streams.length];
        SampleStream[] childStreams = new SampleStream[streams.length];
        for (int i = 0; i < streams.length; i++) {
            // Every non-null entry the caller passes must be a ClippedSampleStream, or this cast
            // throws ClassCastException.
            sampleStreams[i] = (ClippedSampleStream) streams[i];
            // The child only ever sees its own streams, taken from inside the wrappers.
            childStreams[i] = sampleStreams[i] != null ? sampleStreams[i].stream : null;
        }
        long enablePositionUs = mediaPeriod.selectTracks(selectors, mayRetainStreamFlags, childStreams, streamResetFlags, elapsedRealtimeMs);
        if (!(isPendingDiscontinuity() && elapsedRealtimeMs == startUs && startUs != 0)) {
            pendingInitialDiscontinuityPositionUs = C.TIME_UNSET;
        }
        for (int i = 0; i < streams.length; i++) {
            if (childStreams[i] == null) {
                sampleStreams[i] = null;
            } else if (sampleStreams[i] == null || sampleStreams[i].stream != childStreams[i]) {
                sampleStreams[i] = new ClippedSampleStream(this, childStreams[i]);
            }
            // Writes the wrappers back into the caller's array, so the caller never holds an
            // unwrapped child stream.
            streams[i] = sampleStreams[i];
        }
        return enablePositionUs;
    }

    @Override
    public void discardBuffer(long positionsUs) {
        mediaPeriod.discardBuffer(positionsUs);
    }

    @Override
    public long readDiscontinuity() {
        if (isPendingDiscontinuity()) {
            long initialDiscontinuityUs = pendingInitialDiscontinuityPositionUs;
            pendingInitialDiscontinuityPositionUs = C.TIME_UNSET;
            // The pending position was cleared above, so this recursive call takes the child
            // branch below and returns the child's clamped discontinuity or C.TIME_UNSET.
            long childDiscontinuityUs = readDiscontinuity();
            return childDiscontinuityUs != C.TIME_UNSET ? childDiscontinuityUs : initialDiscontinuityUs;
        }
        long discontinuityUs = mediaPeriod.readDiscontinuity();
        if (discontinuityUs == C.TIME_UNSET) {
            return C.TIME_UNSET;
        }
        // Clamps into the clip range, e.g. a child value of 2s with startUs 5s and endUs 20s gives
        // 5s; when endUs is open, only the lower bound applies.
        discontinuityUs = Math.max(discontinuityUs, startUs);
        return endUs == C.TIME_END_OF_SOURCE ? discontinuityUs : Math.min(discontinuityUs, endUs);
    }

    @Override
    public long seekToUs(long positionUs) {
        // Seeking cancels any initial discontinuity that has not been read yet.
        pendingInitialDiscontinuityPositionUs = C.TIME_UNSET;
        for (ClippedSampleStream sampleStream : sampleStreams) {
            if (sampleStream != null) {
                // Clears each stream's end-of-stream flag, because after the seek the streams read
                // from the new position.
                sampleStream.sentEndOfStream = false;
            }
        }
        // Example: a child seek landing at 3s with startUs 5s and endUs 20s returns 5s; a child
        // result of 25s returns 20s.
        long seekUs = Math.max(mediaPeriod.seekToUs(positionUs), startUs);
        return endUs == C.TIME_END_OF_SOURCE ? seekUs : Math.min(seekUs, endUs);
    }

    @Override
    public long getAdjustedSeekPositionUs(long positionUs, SeekParameters seekParams) {
        // A seek to exactly startUs stays there instead of letting the child adjust it, e.g. to a
        // nearby sync point.
        if (positionUs == startUs) {
            return startUs;
        }
        return mediaPeriod.getAdjustedSeekPositionUs(positionUs, seekParams);
    }

    @Override
    public long getBufferedPositionUs() {
        long bufferedPositionUs = mediaPeriod.getBufferedPositionUs();
        // Anything at or past endUs counts as fully buffered: with endUs 10s, a child value of 12s
        // gives C.TIME_END_OF_SOURCE, while 8s is returned as it is.
        if (bufferedPositionUs != C.TIME_END_OF_SOURCE && (endUs == C.TIME_END_OF_SOURCE || bufferedPositionUs < endUs)) {
            return bufferedPositionUs;
        }
        return C.TIME_END_OF_SOURCE;
    }

    @Override
    public long getNextLoadPositionUs() {
        long nextLoadPositionUs = mediaPeriod.getNextLoadPositionUs();
        // Same rule as getBufferedPositionUs: nothing past endUs needs loading.
        if (nextLoadPositionUs != C.TIME_END_OF_SOURCE && (endUs == C.TIME_END_OF_SOURCE || nextLoadPositionUs < endUs)) {
            return nextLoadPositionUs;
        }
        return C.TIME_END_OF_SOURCE;
    }

    @Override
    public boolean continueLoading(LoadingInfo loadingInfo) {
        return mediaPeriod.continueLoading(loadingInfo);
    }

    @Override
    public boolean isLoading() {
        return mediaPeriod.isLoading();
    }

    @Override
    public void reevaluateBuffer(long positionUs) {
        mediaPeriod.reevaluateBuffer(positionUs);
    }

    @Override
    public void onEvent(TrackSelectorPeriod source) {
        // After a clipping error has been recorded, the child's events are dropped here.
        if (clippingError != null) {
            return;
        }
        callback.onEvent(this);
    }

    @Override
    public void onContinueLoadingRequested(SequenceableLoader source) {
        callback.onContinueLoadingRequested(this);
    }
}
