package app.ui;

/**
 * Retries a failed load when its retry button is clicked.
 */
public interface RetryHandler {
    void retry();
}
