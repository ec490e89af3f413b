package app.ui;

/**
 * Tells whether the player supports a command (29 sets the track selection parameters).
 */
public interface PlayerCapabilities {
    /**
     * Numbers used here: 13 sets speed and pitch, and 29 sets track selection parameters.
     */
    boolean supportsCommand(int command);
}
