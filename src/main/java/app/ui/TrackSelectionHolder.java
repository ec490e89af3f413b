package app.ui;

/**
 * A track selection list in the player controls' settings menu, tied to its controls.
 */
public final class TrackSelectionHolder {
    /**
     * Public and mutable; nothing in this class assigns it.
     */
    public PlayerControlPanel controller;
}
