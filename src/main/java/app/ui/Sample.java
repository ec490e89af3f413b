package app.ui;

import androidx.media3.common.TrackGroup;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;

/**
 * One track of a group offered to the track selector, with its renderer, position in the group,
 * the selection parameters and its format support flags.
 */
public final class Sample {
    public final int rendererIndex;
    public final TrackGroup trackGroup;
    /**
     * trackIndex is the position inside trackGroup, not across groups.
     */
    public final int trackIndex;
    public final DefaultTrackSelector.Parameters parameters;
    /**
     * All fields are fixed at construction; the parameters object is held as passed in.
     */
    public final int formatSupport;

    public Sample(int rendererIndex, TrackGroup trackGroup, int trackIndex, DefaultTrackSelector.Parameters parameters, int formatSupport) {
        this.rendererIndex = rendererIndex;
        this.trackGroup = trackGroup;
        this.trackIndex = trackIndex;
        this.parameters = parameters;
        this.formatSupport = formatSupport;
    }
}
