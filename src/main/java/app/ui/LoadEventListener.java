package app.ui;

import androidx.media3.exoplayer.source.MediaLoadData;

import java.io.IOException;

/**
 * Listener of a media source's load events (media3 MediaSourceEventListener).
 */
public interface LoadEventListener {
    /**
     * All load events of a source arrive through this one method.
     */
    void onLoadEvent(int windowIndex, PeriodId periodId, SequenceId loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean wasCanceled);
}
