package app.ui;

import androidx.media3.common.Timeline;
import androidx.media3.exoplayer.source.ClippingMediaSource.IllegalClippingException;
import androidx.media3.exoplayer.upstream.Allocator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

/**
 * Wraps a {@link MediaSource} and clips its timeline to a duration measured from the window
 * position.
 */
public final class ClippingMediaSource extends DelegatingCallback {

  /** Duration of the clip from the window position, or {@link Long#MIN_VALUE} for no end. */
  public final long endUs;
  public final boolean allowDynamicClipping;
  public final ArrayList<ClippingMediaPeriod> mediaPeriods;
  public final Timeline.Window window;

  public ClippingTimeline clippingTimeline;
  public IllegalClippingException clippingError;
  public long startPositionUs;
  public long endPositionUs;

  /**
   * A durationUs of Long.MIN_VALUE means the clip has no end.
   */
  public ClippingMediaSource(MediaSource listener, long durationUs, boolean allowDynamicClipping) {
    super(Objects.requireNonNull(listener));
    this.endUs = durationUs;
    this.allowDynamicClipping = allowDynamicClipping;
    mediaPeriods = new ArrayList<>();
    window = new Timeline.Window();
  }

  @Override
  public TrackSelectorPeriod createPeriod(PeriodId id, Allocator allocator, long startPositionUs) {
    ClippingMediaPeriod mediaPeriod =
        new ClippingMediaPeriod(
            delegate.createPeriod(id, allocator, startPositionUs),
            allowDynamicClipping,
            /* startUs= */ this.startPositionUs,
            /* endUs= */ this.endPositionUs);
    mediaPeriods.add(mediaPeriod);
    return mediaPeriod;
  }

  @Override
  public void maybeThrowError() throws IOException {
    if (clippingError != null) {
      throw clippingError;
    }
    super.maybeThrowError();
  }

  @Override
  public void onSourceTimeline(Timeline timeline) {
    // After a clipping error, later timelines are ignored until release clears the error.
    if (clippingError != null) {
      return;
    }
    refreshClippingTimeline(timeline);
  }

  @Override
  public void releasePeriod(TrackSelectorPeriod mediaPeriod) {
    // Releasing a period this source did not create fails the state check.
    KotlinIntrinsics.checkState(mediaPeriods.remove(mediaPeriod));
    delegate.releasePeriod(((ClippingMediaPeriod) mediaPeriod).mediaPeriod);
    // Once no periods remain, the bounds are worked out again from the current window position.
    if (mediaPeriods.isEmpty()) {
      refreshClippingTimeline(clippingTimeline.timeline);
    }
  }

  @Override
  public void releaseInternal() {
    super.releaseInternal();
    // Clearing the error and timeline lets the source be prepared again from scratch.
    clippingError = null;
    clippingTimeline = null;
  }

  public void refreshClippingTimeline(Timeline timeline) {
    timeline.getWindow(0, window);
    long windowPositionUs = window.positionInFirstPeriodUs;
    long relativeStartUs;
    long relativeEndUs;
    // Absolute bounds are set for the first timeline, when no periods exist, or when dynamic
    // clipping is allowed. Otherwise existing periods keep theirs.
    if (clippingTimeline == null || mediaPeriods.isEmpty() || allowDynamicClipping) {
      this.startPositionUs = windowPositionUs;
      // Example: window position 2_000_000 plus duration 5_000_000 gives an end at 7_000_000.
      this.endPositionUs = endUs != Long.MIN_VALUE ? windowPositionUs + endUs : Long.MIN_VALUE;
      // Clip periods that have already been created.
      for (int i = 0, mediaPeriodsSize = mediaPeriods.size(); i < mediaPeriodsSize; i++) {
        ClippingMediaPeriod mediaPeriod = mediaPeriods.get(i);
        mediaPeriod.startUs = startPositionUs;
        mediaPeriod.endUs = endPositionUs;
      }
      relativeStartUs = 0;
      relativeEndUs = endUs;
    } else {
      // Keep the bounds already given to existing periods, relative to the new window position.
      relativeStartUs = this.startPositionUs - windowPositionUs;
      relativeEndUs = endUs == Long.MIN_VALUE ? Long.MIN_VALUE : this.endPositionUs - windowPositionUs;
    }
    try {
      clippingTimeline = new ClippingTimeline(timeline, relativeStartUs, relativeEndUs);
    } catch (IllegalClippingException e) {
      this.clippingError = e;
      // Pass the error on to existing periods.
      for (int i = 0; i < mediaPeriods.size(); i++) {
        mediaPeriods.get(i).clippingError = clippingError;
      }
      return;
    }
    refreshTimeline(clippingTimeline);
  }
}
