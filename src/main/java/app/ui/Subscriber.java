package app.ui;

import androidx.media3.common.FlagSet;

/**
 * One listener of a media3-style listener set (ListenerSet.ListenerHolder): the flags of the events
 * it was sent, whether an iteration-finished event is owed, and whether it was released.
 */
public final class Subscriber {
    public final Object item;
    /**
     * Collects the flags of the events sent to this listener.
     */
    public final FlagSet.Builder producer = new FlagSet.Builder();
    public boolean requested;
    public boolean disposed;

    public Subscriber(Object item) {
        this.item = item;
    }
}
