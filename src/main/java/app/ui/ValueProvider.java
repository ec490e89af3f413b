package app.ui;

/**
 * Supplies a value together with an associated Timeline.
 */
public interface ValueProvider {
    Object getValue();

    Timeline getMediator();
}
