package app.ui;

/**
 * The player's internal playback thread, which hands a message to its target's own thread.
 */
public final class PlaybackThread {
}
