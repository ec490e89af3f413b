package app.ui;

/**
 * Builder of a TimeValue (media3 MediaItem.ClippingConfiguration.Builder).
 */
public final class TimeValueBuilder {
    public long value;

    public final TimeValue build() {
        // Makes a new TimeValue on each call, from this builder.
        return new TimeValue(this);
    }
}
