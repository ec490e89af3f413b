package app.ui;

/**
 * A listener kept by a media source's event dispatcher.
 */
public final class ListenerHolder {
    /**
     * Typed as Object, so a holder can keep any kind of listener.
     */
    public final Object listener;

    public ListenerHolder(Object listener) {
        this.listener = listener;
    }
}
