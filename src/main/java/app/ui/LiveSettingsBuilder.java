package app.ui;

/**
 * Builder of LiveSettings (media3 MediaItem.LiveConfiguration.Builder); unset values are
 * -9223372036854775807L (C.TIME_UNSET) and -3.4028235E38f (C.RATE_UNSET).
 */
public final class LiveSettingsBuilder {
    /**
     * Fields left at the unset constants reach LiveSettings unchanged.
     */
    public long targetOffsetMs = -9223372036854775807L;
    public long minOffsetMs = -9223372036854775807L;
    public long maxOffsetMs = -9223372036854775807L;
    public float minPlaybackSpeed = -3.4028235E38f;
    public float maxPlaybackSpeed = -3.4028235E38f;

    /**
     * The values are copied into final fields, so later changes to the builder leave a built
     * LiveSettings as it is.
     */
    public final LiveSettings build() {
        return new LiveSettings(this);
    }
}
