/*
 * Describes where an item's media is loaded from: a uri, an optional MIME type and DRM
 * configuration, stream keys, subtitle configurations and an image duration in milliseconds. All
 * fields are final, and equals and hashCode compare the same six fields by value.
 */
package app.ui;

import android.net.Uri;

import java.util.List;

/**
 * Where a PlaybackItem's media comes from (media3 MediaItem.LocalConfiguration).
 */
public final class PlaybackSource {
    public final Uri uri;
    public final String mimeType;
    public final Object drmConfiguration;
    public final List streamKeys;
    public final List subtitleConfigurations;
    public final long imageDurationMs;

    public PlaybackSource(Uri uri, String mimeType, Object drmConfiguration, List streamKeys, List subtitleConfigurations, long imageDurationMs) {
        this.uri = uri;
        this.mimeType = mimeType;
        this.drmConfiguration = drmConfiguration;
        this.streamKeys = streamKeys;
        this.subtitleConfigurations = subtitleConfigurations;
        this.imageDurationMs = imageDurationMs;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PlaybackSource)) {
            return false;
        }
        PlaybackSource other = (PlaybackSource) obj;
        // uri and both lists are dereferenced directly, so they must not be null, and the lists
        // compare element by element in order. mimeType and drmConfiguration may be null, as
        // hashCode also allows.
        return uri.equals(other.uri) && Build2.areEqual(mimeType, other.mimeType) && Build2.areEqual(drmConfiguration, other.drmConfiguration) && streamKeys.equals(other.streamKeys) && subtitleConfigurations.equals(other.subtitleConfigurations) && imageDurationMs == other.imageDurationMs;
    }

    @Override
    public final int hashCode() {
        int result = uri.hashCode();
        result = 31 * result + (mimeType == null ? 0 : mimeType.hashCode());
        result = 31 * result + (drmConfiguration == null ? 0 : drmConfiguration.hashCode());
        result = 31 * result + streamKeys.hashCode();
        result = 31 * result + subtitleConfigurations.hashCode();
        // The cast keeps only the low 32 bits, so 4294967296 ms hashes like 0 ms, while equals
        // still tells the two apart.
        return 31 * result + (int) imageDurationMs;
    }
}
