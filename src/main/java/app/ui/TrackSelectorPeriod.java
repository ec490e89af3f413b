package app.ui;

/**
 * A sequenceable loader that also prepares, selects tracks, seeks and discards buffered data.
 */
public interface TrackSelectorPeriod extends SequenceableLoader {
    void discardBuffer(long positionsUs);

    long getAdjustedSeekPositionUs(long positionUs, SeekParameters seekParams);

    TrackGroup2 getTrackGroups();

    void maybeThrowPrepareError();

    void prepare(EventCallback eventCallback, long positionsUs);

    long readDiscontinuity();

    long selectTracks(TrackSelection[] selectors, boolean[] mayRetainStreamFlags,
                      SampleStream[] streams, boolean[] streamResetFlags, long elapsedRealtimeMs);

    long seekToUs(long positionUs);
}
