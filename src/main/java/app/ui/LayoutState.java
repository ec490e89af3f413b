/*
 * Collects mutable video, audio and text track-selection settings that mirror media3's
 * TrackSelectionParameters. The no-argument constructor starts with no limits and empty
 * preferences. copyFrom overwrites every field from an existing parameters object. setViewportSize
 * and clearOverridesOfType then edit this copy without touching the source.
 */
package app.ui;

import androidx.media3.common.TrackSelectionOverride;
import androidx.media3.common.TrackSelectionParameters;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.UnmodifiableListIterator;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class LayoutState {
    public int maxWidth;
    public int maxHeight;
    public int maxFrameRate;
    public int maxBitrate;
    public int viewportWidth;
    public int viewportHeight;
    public boolean viewportOrientationMayChange;
    public ImmutableList videoMimeTypes;
    public ImmutableList audioLanguages;
    public int maxChannelCount;
    public int maxAudioBitrate;
    public ImmutableList audioMimeTypes;
    public TrackSelectionParameters.AudioOffloadPreferences playbackPreference;
    public ImmutableList textLanguages;
    public int textRoleFlags;
    public int selectionFlags;
    /**
     * Values are TrackSelectionOverride entries; clearOverridesOfType casts each value to that
     * type.
     */
    public HashMap overrides;
    public HashSet disabledTypes;

    public LayoutState() {
        // Integer.MAX_VALUE stands for no limit on each size, rate, bitrate and channel count.
        this.maxWidth = Integer.MAX_VALUE;
        this.maxHeight = Integer.MAX_VALUE;
        this.maxFrameRate = Integer.MAX_VALUE;
        this.maxBitrate = Integer.MAX_VALUE;
        this.viewportWidth = Integer.MAX_VALUE;
        this.viewportHeight = Integer.MAX_VALUE;
        this.viewportOrientationMayChange = true;
        UnmodifiableListIterator emptyIterator = ImmutableList.of().listIterator();
        // One empty ImmutableList is shared by all the list fields, which is harmless because it
        // cannot change.
        ImmutableList empty = ImmutableList.of();
        this.videoMimeTypes = empty;
        this.audioLanguages = empty;
        this.maxChannelCount = Integer.MAX_VALUE;
        this.maxAudioBitrate = Integer.MAX_VALUE;
        this.audioMimeTypes = empty;
        this.playbackPreference = TrackSelectionParameters.AudioOffloadPreferences.DEFAULT;
        this.textLanguages = empty;
        this.textRoleFlags = 0;
        this.selectionFlags = 0;
        this.overrides = new HashMap<>();
        this.disabledTypes = new HashSet<>();
    }

    public final void copyFrom(TrackSelectionParameters parameters) {
        this.maxWidth = parameters.maxVideoWidth;
        this.maxHeight = parameters.maxVideoHeight;
        this.maxFrameRate = parameters.maxVideoFrameRate;
        this.maxBitrate = parameters.maxVideoBitrate;
        this.viewportWidth = parameters.viewportWidth;
        this.viewportHeight = parameters.viewportHeight;
        this.viewportOrientationMayChange = parameters.viewportOrientationMayChange;
        this.videoMimeTypes = parameters.preferredVideoMimeTypes;
        this.audioLanguages = parameters.preferredAudioLanguages;
        this.maxChannelCount = parameters.maxAudioChannelCount;
        this.maxAudioBitrate = parameters.maxAudioBitrate;
        this.audioMimeTypes = parameters.preferredAudioMimeTypes;
        this.playbackPreference = parameters.audioOffloadPreferences;
        this.textLanguages = parameters.preferredTextLanguages;
        this.textRoleFlags = parameters.preferredTextRoleFlags;
        this.selectionFlags = parameters.ignoredTextSelectionFlags;
        // The set and map are copied, so later edits here do not change the source parameters; the
        // immutable lists are shared as they are.
        this.disabledTypes = new HashSet<>(parameters.disabledTrackTypes);
        this.overrides = new HashMap<>(parameters.overrides);
    }

    public void clearOverridesOfType(int type) {
        // Removing through the iterator deletes entries during the walk without a
        // ConcurrentModificationException. Overrides whose track group has the given type are
        // dropped, and the others stay.
        Iterator iterator = this.overrides.values().iterator();
        while (iterator.hasNext()) {
            if (((TrackSelectionOverride) iterator.next()).mediaTrackGroup.type == type) {
                iterator.remove();
            }
        }
    }

    public LayoutState setViewportSize(int width, int height) {
        this.viewportWidth = width;
        this.viewportHeight = height;
        // Setting an explicit size also resets orientation-may-change to true. Returning this
        // allows chained calls.
        this.viewportOrientationMayChange = true;
        return this;
    }

    // Leaves every field at its default value
    public LayoutState(int unused) {
    }
}
