package app.ui;

import android.view.Surface;

import androidx.media3.common.Player;

/**
 * Tells the player, on its event handler, that the first video frame was rendered to the surface.
 */
public final class FirstFrameNotification implements Runnable {
    public final EventDispatcher dispatcher;
    public final Surface surface;
    public final long renderTimeMs;

    public FirstFrameNotification(EventDispatcher dispatcher, Surface surface, long renderTimeMs) {
        this.dispatcher = dispatcher;
        this.surface = surface;
        this.renderTimeMs = renderTimeMs;
    }

    @Override
    public final void run() {
        // Runs on the player's event handler, so the collector and listener set are touched only
        // from that thread.
        TimelineController player = this.dispatcher.listener.player;
        player.eventCollector.onRenderedFirstFrame(this.surface, this.renderTimeMs);
        // The analytics collector hears of the first frame before any Player.Listener does.
        player.listenerSet.sendEvent(Player.EVENT_RENDERED_FIRST_FRAME, Player.Listener::onRenderedFirstFrame);
    }
}
