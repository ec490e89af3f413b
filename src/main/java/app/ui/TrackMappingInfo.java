/*
 * Immutable snapshot of how track groups line up with renderers: per-renderer support,
 * per-renderer track groups, adaptive support indices, per-format support, and a separate unmapped
 * group array.
 */
package app.ui;

import androidx.media3.exoplayer.source.TrackGroupArray;

public final class TrackMappingInfo {
    public final int[] adaptiveSupportIndices;
    public final int rendererCount;
    public final int[] rendererSupport;
    public final TrackGroupArray[] trackGroups;
    public final int[][][] trackFormatSupport;
    public final TrackGroupArray unmappedTrackGroups;

    public TrackMappingInfo(int[] rendererSupport, TrackGroupArray[] trackGroups, int[] adaptiveSupportIndices, int[][][] trackFormatSupport, TrackGroupArray unmappedTrackGroups) {
        this.rendererSupport = rendererSupport;
        this.trackGroups = trackGroups;
        this.trackFormatSupport = trackFormatSupport;
        this.adaptiveSupportIndices = adaptiveSupportIndices;
        this.unmappedTrackGroups = unmappedTrackGroups;
        // rendererCount is derived from rendererSupport's length, so that array sets the count and
        // must not be null.
        this.rendererCount = rendererSupport.length;
    }
}
