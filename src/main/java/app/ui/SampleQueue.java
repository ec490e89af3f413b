package app.ui;

/**
 * Queue of a period's samples; PlaybackPosition keeps one alongside its positions.
 */
public final class SampleQueue {
}
