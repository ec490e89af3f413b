package app.ui;

import androidx.media3.exoplayer.PlayerMessage;

/**
 * A message for a player component, delivered on the target's thread; the sender may wait until
 * it is processed.
 */
public final class QueuedMessage {
    public final PlayerMessage.Target target;
    public final int type;
    public final Object payload;
    private boolean processed;

    public QueuedMessage(PlayerMessage.Target target, int type, Object payload) {
        this.target = target;
        this.type = type;
        this.payload = payload;
    }

    /**
     * Wakes every thread waiting on this monitor. The sender waits on the same object until
     * processed is set.
     */
    public synchronized void markProcessed(boolean processed) {
        this.processed = processed;
        notifyAll();
    }
}
