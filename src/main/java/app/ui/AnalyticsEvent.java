package app.ui;

import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsListener;

/**
 * An analytics event for each listener; kind 11 is the player-released event, which gives the
 * listeners nothing to act on.
 */
public final class AnalyticsEvent implements ListenerSet.Event<AnalyticsListener> {
    public final int kind;

    public AnalyticsEvent(int kind) {
        this.kind = kind;
    }

    /**
     * This does nothing for every kind, so the listeners receive the event but never act on it.
     */
    @Override
    public final void invoke(AnalyticsListener listener) {
    }
}
