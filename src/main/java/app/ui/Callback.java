package app.ui;

/**
 * The callback passed along with a Dispatcher event (ActionTask kind 12).
 */
public interface Callback {
}
