package app.ui;

/**
 * Immutable track selection parameters, built from a {@link TrackSelectionParametersBuilder}.
 */
public final class TrackSelectionSettings {
    public final int option;
    public final int value;
    public final int textSelectionFlags;

    /**
     * Takes the builder's current values; later changes to the builder do not reach this instance.
     */
    public TrackSelectionSettings(TrackSelectionParametersBuilder builder) {
        this.option = builder.option;
        this.value = builder.value;
        this.textSelectionFlags = builder.textSelectionFlags;
    }
}
