package app.ui;

import androidx.media3.exoplayer.source.ProgressiveMediaSource;
import androidx.media3.extractor.SeekMap;
import androidx.media3.extractor.metadata.icy.IcyHeaders;

/**
 * A period of a progressive stream: the seek map its extractor found, its duration and whether it
 * is live, reported to the source it belongs to.
 */
public final class PlayerController {
    public SeekMap timelineSource;
    public IcyHeaders headers;
    public long duration;
    public boolean lengthKnown;
    public boolean live;
    public int dataType;
    public boolean prepared;
    public ProgressiveMediaSource listener;

    /** The period is prepared once its seek map is known. */
    public void maybeFinishPrepare() {
        // Runs once: later calls return early. Nothing happens until timelineSource holds a seek
        // map.
        if (prepared || timelineSource == null) {
            return;
        }
        prepared = true;
    }
}
