package app.ui;

/**
 * Something whose state can be cleared back to its start.
 */
public interface Resettable {
    void reset();
}
