package app.ui;

/**
 * A playback error as reported to the statistics tracker.
 */
public final class ErrorInfo {
}
