package app.ui;

/**
 * Handles a click by raising an error; handle() does not return normally.
 */
public interface ErrorHandler {
    void handle();
}
