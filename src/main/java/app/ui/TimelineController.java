package app.ui;

import android.view.Surface;

import androidx.media3.common.Player;
import androidx.media3.common.Timeline;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsCollector;

import java.util.ArrayList;
import java.util.List;

/**
 * The player seen from its application thread: the playback state it shows, the updates still
 * pending from the playback thread, its video output and its listeners.
 */
public final class TimelineController {
    public int pendingCount;
    public int pendingPosition;
    public boolean pendingFlag;
    public TimelineState playerState;
    public int resetIndex;
    public long resetPosition;
    /** One slot per media source in the playlist, in playlist order. */
    public final List slots = new ArrayList();
    public final Timeline.Period period = new Timeline.Period();
    public VideoSize videoEvent;
    public ListenerSet<Player.Listener> listenerSet;
    public AnalyticsCollector eventCollector;
    /**
     * Set only through setVideoOutput.
     */
    private Object videoOutput;

    public void setSurface(Surface surface) {
        // A surface is one kind of video output, so it goes through setVideoOutput.
        setVideoOutput(surface);
    }

    /** Sets the surface (or other output) video is rendered to; null clears it. */
    public void setVideoOutput(Object videoOutput) {
        // Only stored; nothing is released or notified here.
        this.videoOutput = videoOutput;
    }

    /** Makes state the playback state the player shows. */
    public void applyState(TimelineState state, int timelineChangeReason, boolean positionDiscontinuity, int discontinuityReason, long discontinuityPositionUs, int seekWindowIndex, boolean repeatCurrentItem) {
        // Replaces the whole snapshot; nothing from the earlier state is merged in.
        this.playerState = state;
    }
}
