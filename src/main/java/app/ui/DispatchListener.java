package app.ui;

/**
 * The player's listener for its renderers, surfaces and event dispatchers: it forwards each event
 * to the player it belongs to.
 */
public final class DispatchListener {
    /**
     * Not final, and null until a player is assigned.
     */
    public TimelineController player;
}
