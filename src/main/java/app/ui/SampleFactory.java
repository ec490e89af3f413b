package app.ui;

import androidx.media3.common.TrackGroup;

import com.google.common.collect.ImmutableList;

/**
 * Builds one entry per track of a group, given the renderer index and the per-track support
 * flags.
 */
public interface SampleFactory {
    /**
     * flags has one entry per track of group, in track order.
     */
    ImmutableList createSamples(int groupIndex, TrackGroup group, int[] flags);
}
