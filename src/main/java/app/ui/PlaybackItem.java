package app.ui;

import android.net.Uri;

import java.util.Collections;
import java.util.List;

/**
 * Immutable description of one media item to play.
 */
public final class PlaybackItem {
    public final String mediaId;
    public final PlaybackSource localConfiguration;
    public final LiveSettings liveConfiguration;
    public final PlaybackMetadata mediaMetadata;
    public final ClipSettings clippingProperties;
    public final RequestExtras extras;

    static {
        ClipSettingsBuilder clipBuilder = new ClipSettingsBuilder();
        KeyedMap emptyMap = KeyedMaps.EMPTY;
        ReadOnlyList emptyKeys = ReadOnlyList.EMPTY;
        List emptyList = Collections.EMPTY_LIST;
        ReadOnlyList emptyTracks = ReadOnlyList.EMPTY;
        LiveSettingsBuilder liveBuilder = new LiveSettingsBuilder();
        RequestExtras requestExtras = RequestExtras.EMPTY;
        clipBuilder.build();
        liveBuilder.build();
        PlaybackMetadata metadata = PlaybackMetadata.EMPTY;
        JsonUtils.keysOf(0, 1, 2, 3, 4);
        KeyFlags.toKey(5);
    }

    public PlaybackItem(String str, ClipSettings clipSettings, PlaybackSource source, LiveSettings liveSettings, PlaybackMetadata metadata, RequestExtras requestExtras) {
        this.mediaId = str;
        this.localConfiguration = source;
        this.liveConfiguration = liveSettings;
        this.mediaMetadata = metadata;
        this.clippingProperties = clipSettings;
        this.extras = requestExtras;
    }

    /**
     * A null string gives an item with no source. The media id is always empty.
     */
    public static PlaybackItem fromUri(String str) {
        ClipSettingsBuilder clipBuilder = new ClipSettingsBuilder();
        KeyedMap emptyMap = KeyedMaps.EMPTY;
        ReadOnlyList emptyKeys = ReadOnlyList.EMPTY;
        List emptyList = Collections.EMPTY_LIST;
        ReadOnlyList emptyTracks = ReadOnlyList.EMPTY;
        LiveSettingsBuilder liveBuilder = new LiveSettingsBuilder();
        RequestExtras requestExtras = RequestExtras.EMPTY;
        Uri uri = str == null ? null : Uri.parse(str);
        // Long.MIN_VALUE + 1 is passed as the last source argument.
        PlaybackSource source = uri != null ? new PlaybackSource(uri, null, null, emptyList, emptyTracks, -9223372036854775807L) : null;
        return new PlaybackItem("", new ClipSettings(clipBuilder), source, new LiveSettings(liveBuilder), PlaybackMetadata.EMPTY, requestExtras);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PlaybackItem)) {
            return false;
        }
        PlaybackItem other = (PlaybackItem) obj;
        // Compares the extras, although hashCode leaves them out; equal items still hash alike.
        return KeyFlags.equal(this.mediaId, other.mediaId) && this.clippingProperties.equals(other.clippingProperties) && KeyFlags.equal(this.localConfiguration, other.localConfiguration) && this.liveConfiguration.equals(other.liveConfiguration) && KeyFlags.equal(this.mediaMetadata, other.mediaMetadata) && KeyFlags.equal(this.extras, other.extras);
    }

    // The extras do not contribute to the hash
    @Override
    public final int hashCode() {
        // mediaId must be non-null here, otherwise this throws.
        int hashCode = this.mediaId.hashCode() * 31;
        PlaybackSource source = this.localConfiguration;
        int withSource = (hashCode + (source != null ? source.hashCode() : 0)) * 31;
        int withLive = (this.liveConfiguration.hashCode() + withSource) * 31;
        int withClip = (this.clippingProperties.hashCode() + withLive) * 31;
        return (this.mediaMetadata.hashCode() + withClip) * 31;
    }
}
