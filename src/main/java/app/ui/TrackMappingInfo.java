package app.ui;

/**
 * Per-renderer track mapping. The given arrays are stored by reference, and rendererCount always
 * equals rendererSupport.length.
 */
public final class TrackMappingInfo {
    public final int[] adaptiveSupportIndices;
    public final int rendererCount;
    public final int[] rendererSupport;
    public final TrackGroupSet[] trackGroups;
    public final int[][][] trackFormatSupport;
    public final TrackGroupSet unmappedTrackGroups;

    public TrackMappingInfo(int[] rendererSupport, TrackGroupSet[] trackGroups, int[] adaptiveSupportIndices, int[][][] trackFormatSupport, TrackGroupSet unmappedTrackGroups) {
        this.rendererSupport = rendererSupport;
        this.trackGroups = trackGroups;
        this.trackFormatSupport = trackFormatSupport;
        this.adaptiveSupportIndices = adaptiveSupportIndices;
        this.unmappedTrackGroups = unmappedTrackGroups;
        this.rendererCount = rendererSupport.length;
    }
}
