package app.ui;

/**
 * A player's queue of media periods; component receives its updates (ActionTask kind 11).
 */
public final class StateOwner {
    public final PlaybackAnalytics component;

    /**
     * component receives this queue's updates and stays fixed for the owner's life.
     */
    public StateOwner(PlaybackAnalytics component) {
        this.component = component;
    }
}
