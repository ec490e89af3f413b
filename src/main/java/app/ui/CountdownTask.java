package app.ui;

/**
 * Counts arrivals down from pending (ActivityTaskRunnable kind 2). finish wakes the threads waiting
 * on lock; failure holds the error of a count that went below zero.
 */
public final class CountdownTask {
    public final Object lock = new Object();
    public boolean cancelled;
    public long pending;
    public Throwable failure;

    public CountdownTask(long pending) {
        this.pending = pending;
    }

    /**
     * This only wakes waiters and changes neither pending nor cancelled, so waiters must recheck
     * them.
     */
    public final void finish() {
        synchronized (this.lock) {
            this.lock.notifyAll();
        }
    }
}
