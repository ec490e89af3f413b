package app.ui;

/**
 * An action posted to run later.
 */
public interface PendingAction {
    /**
     * Takes no arguments, so anything it needs must be captured when it is created.
     */
    void execute();
}
