/*
 * Contract for a media period that adds preparation with a callback, track selection into sample
 * streams, seeking, buffer discard and discontinuity reporting to the loading methods of
 * SequenceableLoader.
 */
package app.ui;

import androidx.media3.exoplayer.SeekParameters;
import androidx.media3.exoplayer.source.SampleStream;
import androidx.media3.exoplayer.source.SequenceableLoader;
import androidx.media3.exoplayer.source.TrackGroupArray;
import androidx.media3.exoplayer.trackselection.ExoTrackSelection;

public interface TrackSelectorPeriod extends SequenceableLoader {
    void discardBuffer(long positionsUs);

    long getAdjustedSeekPositionUs(long positionUs, SeekParameters seekParams);

    TrackGroupArray getTrackGroups();

    void maybeThrowPrepareError();

    void prepare(EventCallback eventCallback, long positionsUs);

    long readDiscontinuity();

    /**
     * The parallel arrays are indexed by renderer, one selector, flag and stream each.
     */
    long selectTracks(ExoTrackSelection[] selectors, boolean[] mayRetainStreamFlags,
                      SampleStream[] streams, boolean[] streamResetFlags, long elapsedRealtimeMs);

    long seekToUs(long positionUs);
}
