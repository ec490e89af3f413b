package app.ui;

/**
 * An event that is applied to one listener or tracker (the player's listener-set event,
 * read as applyTo).
 */
public interface ValueApplier {
    /**
     * formMap is the listener or tracker the event is applied to.
     */
    void applyTo(Object formMap);
}
