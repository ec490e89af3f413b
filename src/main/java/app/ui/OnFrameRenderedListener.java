package app.ui;

import android.media.MediaFormat;

public interface OnFrameRenderedListener {
    /**
     * Called per rendered frame with its presentation time, render time and formats.
     */
    void onFrameRendered(long presentationTimeUs, long timeNs, TrackFormat format, MediaFormat mediaFormat);
}
