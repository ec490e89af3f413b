package app.ui;

import android.os.SystemClock;

import androidx.media3.common.Player;
import androidx.media3.common.Timeline;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsListener;

/**
 * Sends a player's events to its analytics listeners. builder tracks the player's queue of media
 * periods (ActionTask kind 11); ActivityTaskRunnable kind 13 sends the released event.
 */
public final class PlaybackAnalytics {
    public final Player host;
    public final ListenerSet<AnalyticsListener> listeners;
    public final Builder builder = new Builder();

    public PlaybackAnalytics(Player host, ListenerSet<AnalyticsListener> listeners) {
        this.host = host;
        this.listeners = listeners;
    }

    /** The time, timeline, window and position of the player now. */
    public final AnalyticsListener.EventTime currentEventTime() {
        Timeline timeline = this.host.getCurrentTimeline();
        int windowIndex = this.host.getCurrentMediaItemIndex();
        long positionMs = this.host.getCurrentPosition();
        // The current and playing window are the same here, with no media period id. Both halves
        // of the event time therefore take the same timeline, index and position.
        return new AnalyticsListener.EventTime(SystemClock.elapsedRealtime(), timeline, windowIndex, null, positionMs, timeline, windowIndex, null, positionMs, this.host.getTotalBufferedDuration());
    }

    /**
     * Listeners receive the event under eventFlag; eventTime itself is not used here.
     */
    public final void sendEvent(AnalyticsListener.EventTime eventTime, int eventFlag, ListenerSet.Event<AnalyticsListener> event) {
        this.listeners.sendEvent(eventFlag, event);
    }
}
