package app.ui;

import androidx.media3.common.TrackGroup;

import java.util.Arrays;

/**
 * Support and selection state of the tracks in a track group.
 */
public final class TrackGroupState {

  /** The number of tracks in the group. */
  public final int length;

  /** The group of tracks. */
  public final TrackGroup trackGroup;

  /** Whether adaptive selections are supported. */
  public final boolean adaptiveSupported;

  /** The support level of each track, indexed by track. */
  public final int[] trackSupport;

  /** Whether tracks are selected, indexed by track. */
  public final boolean[] trackSelected;

  static {
    Build2.keyForField(0);
    Build2.keyForField(1);
    Build2.keyForField(3);
    Build2.keyForField(4);
  }

  /**
   * @param trackGroup The track group.
   * @param adaptiveSupported Whether adaptive selection is supported.
   * @param trackSupport The support level of each track, indexed by track.
   * @param trackSelected Whether tracks are selected, indexed by track.
   */
  public TrackGroupState(
      TrackGroup trackGroup, boolean adaptiveSupported, int[] trackSupport, boolean[] trackSelected) {
    length = trackGroup.length;
    // The support and selection arrays must have exactly one entry per track in the group, or
    // construction fails.
    KotlinIntrinsics.checkArgument(length == trackSupport.length && length == trackSelected.length);
    this.trackGroup = trackGroup;
    // Adaptive selection needs more than one track.
    this.adaptiveSupported = adaptiveSupported && length > 1;
    // Both arrays are cloned, so later changes to the caller's arrays do not alter this state.
    this.trackSupport = trackSupport.clone();
    this.trackSelected = trackSelected.clone();
  }

  /**
   * trackIndex must be from 0 to length - 1; any other index throws
   * ArrayIndexOutOfBoundsException.
   */
  public boolean isTrackSupported(int trackIndex) {
    // 4 is the level of a fully supported track.
    return trackSupport[trackIndex] == 4;
  }

  // Object overrides.

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }
    TrackGroupState other = (TrackGroupState) obj;
    return adaptiveSupported == other.adaptiveSupported
        && trackGroup.equals(other.trackGroup)
        && Arrays.equals(trackSupport, other.trackSupport)
        && Arrays.equals(trackSelected, other.trackSelected);
  }

  @Override
  public int hashCode() {
    // Uses the same fields as equals. Length is left out because it always equals
    // trackGroup.length.
    int result = trackGroup.hashCode();
    result = 31 * result + (adaptiveSupported ? 1 : 0);
    result = 31 * result + Arrays.hashCode(trackSupport);
    result = 31 * result + Arrays.hashCode(trackSelected);
    return result;
  }
}
