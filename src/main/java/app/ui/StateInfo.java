package app.ui;

/**
 * A player state value delivered to {@link PlayerListener#onStateInfoChanged}.
 */
public final class StateInfo {
}
