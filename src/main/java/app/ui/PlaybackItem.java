/*
 * Holds one playable media entry: an id, an optional source, live and clipping settings, metadata
 * and request extras. fromUri builds an entry from a URI string with default settings, and equals
 * and hashCode compare the parts field by field.
 */
package app.ui;

import android.net.Uri;

import androidx.media3.common.MediaItem;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.util.Collections;
import java.util.List;

public final class PlaybackItem {
    public final String mediaId;
    /**
     * Null when the entry has no URI, as fromUri produces for a null string; equals and hashCode
     * handle that case.
     */
    public final PlaybackSource localConfiguration;
    public final LiveSettings liveConfiguration;
    public final MediaMetadata mediaMetadata;
    public final TimeValue clippingProperties;
    public final MediaItem.RequestMetadata extras;

    static {
        TimeValueBuilder clipBuilder = new TimeValueBuilder();
        ImmutableMap emptyMap = ImmutableMap.of();
        ImmutableList emptyKeys = ImmutableList.of();
        List emptyList = Collections.EMPTY_LIST;
        ImmutableList emptyTracks = ImmutableList.of();
        LiveSettingsBuilder liveBuilder = new LiveSettingsBuilder();
        MediaItem.RequestMetadata requestExtras = MediaItem.RequestMetadata.EMPTY;
        clipBuilder.build();
        liveBuilder.build();
        MediaMetadata metadata = MediaMetadata.EMPTY;
        JsonUtils.keysOf(0, 1, 2, 3, 4);
        Build2.keyForField(5);
    }

    /**
     * The argument order differs from the field order: the clipping settings come second and the
     * source third.
     */
    public PlaybackItem(String str, TimeValue clipSettings, PlaybackSource source, LiveSettings liveSettings, MediaMetadata metadata, MediaItem.RequestMetadata requestExtras) {
        this.mediaId = str;
        this.localConfiguration = source;
        this.liveConfiguration = liveSettings;
        this.mediaMetadata = metadata;
        this.clippingProperties = clipSettings;
        this.extras = requestExtras;
    }

    /**
     * mediaId is always the empty string here, and the clipping and live settings come from fresh
     * default builders. A null string gives a null source; any other string is parsed with
     * Uri.parse, with empty lists and no other optional values.
     */
    public static PlaybackItem fromUri(String str) {
        TimeValueBuilder clipBuilder = new TimeValueBuilder();
        ImmutableMap emptyMap = ImmutableMap.of();
        ImmutableList emptyKeys = ImmutableList.of();
        List emptyList = Collections.EMPTY_LIST;
        ImmutableList emptyTracks = ImmutableList.of();
        LiveSettingsBuilder liveBuilder = new LiveSettingsBuilder();
        MediaItem.RequestMetadata requestExtras = MediaItem.RequestMetadata.EMPTY;
        Uri uri = str == null ? null : Uri.parse(str);
        PlaybackSource source = uri != null ? new PlaybackSource(uri, null, null, emptyList, emptyTracks, -9223372036854775807L) : null;
        return new PlaybackItem("", new TimeValue(clipBuilder), source, new LiveSettings(liveBuilder), MediaMetadata.EMPTY, requestExtras);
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
        // mediaId, source, metadata and extras go through Build2.areEqual, while the clipping and
        // live settings call equals directly and so must be non-null.
        return Build2.areEqual(this.mediaId, other.mediaId) && this.clippingProperties.equals(other.clippingProperties) && Build2.areEqual(this.localConfiguration, other.localConfiguration) && this.liveConfiguration.equals(other.liveConfiguration) && Build2.areEqual(this.mediaMetadata, other.mediaMetadata) && Build2.areEqual(this.extras, other.extras);
    }

    // The extras do not contribute to the hash
    @Override
    public final int hashCode() {
        // mediaId must be non-null here. Each step adds one part and multiplies by 31, in the
        // order id, source (0 when null), live, clipping, metadata; if every part hashes to 0, the
        // result is 0.
        int hashCode = this.mediaId.hashCode() * 31;
        PlaybackSource source = this.localConfiguration;
        int withSource = (hashCode + (source != null ? source.hashCode() : 0)) * 31;
        int withLive = (this.liveConfiguration.hashCode() + withSource) * 31;
        int withClip = (this.clippingProperties.hashCode() + withLive) * 31;
        return (this.mediaMetadata.hashCode() + withClip) * 31;
    }
}
