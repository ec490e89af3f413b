package app.ui;

/**
 * The state of a player that an IdleTimer watches; timedOut is set once it has been idle too long.
 */
public final class PlayerState {
    /**
     * Starts false and stays so until the IdleTimer finds the player idle too long.
     */
    public boolean timedOut;
}
