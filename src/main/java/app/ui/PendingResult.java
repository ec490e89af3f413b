package app.ui;

/**
 * A pending load whose state is guarded by lock (see MessageDispatcher).
 */
public final class PendingResult {
    /**
     * Final, so every thread synchronizes on the same monitor.
     */
    public final Object lock = new Object();
}
