package app.ui;

/**
 * The stream a TimedDataSource hands out and reports to its listener.
 */
public interface StreamState {
}
