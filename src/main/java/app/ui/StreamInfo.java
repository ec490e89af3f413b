package app.ui;

/**
 * The stream a TrackEntry refers to.
 */
public interface StreamInfo {
}
