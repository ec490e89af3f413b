package app.ui;

/**
 * Reads and replaces the player's track selection parameters.
 */
public interface PlayerSession {
    TrackSelectionSettings getParameters();

    /**
     * Replaces the parameters as a whole. To change one setting, start from getParameters.
     */
    void setParameters(TrackSelectionSettings parameters);

    /** Sets the playback speed, 1.0 being normal speed. */
    void setPlaybackSpeed(float speed);
}
