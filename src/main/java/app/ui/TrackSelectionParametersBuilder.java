package app.ui;

/**
 * Builder for {@link TrackSelectionSettings}; starts from existing parameters so unchanged
 * settings carry over.
 */
public final class TrackSelectionParametersBuilder {
    public int option;
    public int value;
    public int textSelectionFlags;

    /**
     * Copies every field, including textSelectionFlags, which has no setter here and so always
     * carries over unchanged.
     */
    public TrackSelectionParametersBuilder(TrackSelectionSettings parameters) {
        this.option = parameters.option;
        this.value = parameters.value;
        this.textSelectionFlags = parameters.textSelectionFlags;
    }

    public void setOption(int option) {
        this.option = option;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
