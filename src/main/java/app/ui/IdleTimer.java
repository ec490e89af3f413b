package app.ui;

/**
 * Counts the idle time of a player in elapsedMs (ActivityTaskRunnable kind 14); after five minutes
 * the player state of host is marked timed out.
 */
public final class IdleTimer {
    /**
     * Milliseconds counted so far; five minutes is 300000 ms.
     */
    public long elapsedMs;
    public final Owner host;

    public IdleTimer(Owner host) {
        this.host = host;
    }

    /** The player the timer watches; state is its PlayerState. */
    public static final class Owner {
        /**
         * The player state that gets marked timed out.
         */
        public Object state;
    }
}
