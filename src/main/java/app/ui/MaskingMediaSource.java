package app.ui;

import android.util.Pair;

import androidx.media3.common.Timeline;
import androidx.media3.exoplayer.upstream.Allocator;

/**
 * Wraps a media source and reports a placeholder timeline until the wrapped source provides its
 * real timeline. Periods are returned as {@link MaskingMediaPeriod}s.
 */
public final class MaskingMediaSource extends DelegatingCallback {

  public final boolean useLazyPreparation;
  public final Timeline.Window window;
  public final Timeline.Period period;

  public ReplacedUidTimeline timeline;
  public MaskingMediaPeriod maskingPeriod;
  public boolean hasRealTimeline;
  public boolean hasOriginalTimeline;
  public boolean preparing;

  /**
   * Creates a masking media source.
   *
   * @param mediaSource The {@link MediaSource} to wrap.
   * @param useLazyPreparation Whether to wait for the first period request before preparing the
   *     wrapped source. Only applies if the wrapped source supports it.
   */
  public MaskingMediaSource(MediaSource mediaSource, boolean useLazyPreparation) {
    super(mediaSource);
    // Lazy preparation applies only when requested and also supported by the wrapped source.
    this.useLazyPreparation = useLazyPreparation && mediaSource.isStaticSource();
    window = new Timeline.Window();
    period = new Timeline.Period();
    // A timeline known up front keeps its own uids and counts as original. Otherwise a placeholder
    // timeline with placeholder uids stands in until the real one arrives.
    Timeline oldTimeline = mediaSource.getTimeline();
    if (oldTimeline != null) {
      timeline = new ReplacedUidTimeline(oldTimeline, /* windowUid= */ null, /* periodUid= */ null);
      hasOriginalTimeline = true;
    } else {
      PlaybackItem idType = mediaSource.getPlaybackItem();
      timeline =
          new ReplacedUidTimeline(
              new PlaceholderTimeline(idType),
              Timeline.Window.SINGLE_WINDOW_UID,
              ReplacedUidTimeline.PLACEHOLDER_UID);
    }
  }

  @Override
  public void refresh() {
    // With lazy preparation, the wrapped source is prepared on the first createPeriod instead.
    if (!useLazyPreparation) {
      preparing = true;
      applyDelegate();
    }
  }

  @Override
  public void maybeThrowError() {
    // Do nothing.
  }

  @Override
  public MaskingMediaPeriod createPeriod(PeriodId id, Allocator allocator, long startPositionUs) {
    MaskingMediaPeriod maskingPeriod = new MaskingMediaPeriod(id, allocator, startPositionUs);
    // A new period must not already be attached to a source.
    KotlinIntrinsics.checkState(maskingPeriod.mediaSource == null);
    maskingPeriod.mediaSource = delegate;
    // Once the real timeline is known, the wrapped period is created at once, with the placeholder
    // uid mapped to the real period uid.
    if (hasRealTimeline) {
      Object unmaskedPeriodUid = id.periodUid;
      Object realPeriodUid =
          (timeline.periodUid != null && unmaskedPeriodUid.equals(ReplacedUidTimeline.PLACEHOLDER_UID))
              ? timeline.periodUid
              : unmaskedPeriodUid;
      maskingPeriod.createPeriod(id.withPeriodUid(realPeriodUid));
    } else {
      // Only one pending period is tracked; a later call before the real timeline replaces it. Its
      // wrapped period is created in onTimelineRefreshed.
      this.maskingPeriod = maskingPeriod;
      if (!preparing) {
        preparing = true;
        applyDelegate();
      }
    }
    return maskingPeriod;
  }

  @Override
  public void releasePeriod(TrackSelectorPeriod mediaPeriod) {
    MaskingMediaPeriod maskingPeriod = (MaskingMediaPeriod) mediaPeriod;
    // A period still pending has no wrapped period, so there is nothing to release below it.
    if (maskingPeriod.mediaPeriod != null) {
      MediaSource mediaSource = maskingPeriod.mediaSource;
      mediaSource.releasePeriod(maskingPeriod.mediaPeriod);
    }
    if (mediaPeriod == this.maskingPeriod) {
      this.maskingPeriod = null;
    }
  }

  @Override
  public void releaseInternal() {
    // hasOriginalTimeline and the timeline are kept, so the next preparation starts from the last
    // known uids.
    hasRealTimeline = false;
    preparing = false;
    super.releaseInternal();
  }

  @Override
  public void setPlaybackItem(PlaybackItem mediaItem) {
    // Uids already in use are kept when a timeline was known. Otherwise the placeholder timeline
    // is rebuilt for the new item.
    if (hasOriginalTimeline) {
      ReplacedUidTimeline oldTimeline = this.timeline;
      this.timeline =
          new ReplacedUidTimeline(
              new ItemUpdatedTimeline(this.timeline.timeline, mediaItem),
              oldTimeline.windowUid,
              oldTimeline.periodUid);
    } else {
      this.timeline =
          new ReplacedUidTimeline(
              new PlaceholderTimeline(mediaItem),
              Timeline.Window.SINGLE_WINDOW_UID,
              ReplacedUidTimeline.PLACEHOLDER_UID);
    }
    delegate.setPlaybackItem(mediaItem);
  }

  @Override
  public void onSourceTimeline(Timeline realTimeline) {
    PeriodId idForMaskingPeriodPreparation = null;
    // Later timelines keep the uids chosen at the first refresh. The pending period's position is
    // only clamped to its period.
    if (hasRealTimeline) {
      // Update the masking timeline to reflect the new timeline
      timeline = new ReplacedUidTimeline(realTimeline, timeline.windowUid, timeline.periodUid);
      if (maskingPeriod != null) {
        adjustStartPosition(maskingPeriod.positionUs);
      }
    } else if (realTimeline.isEmpty()) {
      timeline =
          hasOriginalTimeline
              ? new ReplacedUidTimeline(realTimeline, timeline.windowUid, timeline.periodUid)
              : new ReplacedUidTimeline(
                  realTimeline, Timeline.Window.SINGLE_WINDOW_UID, ReplacedUidTimeline.PLACEHOLDER_UID);
    } else {
      // Determine first period and position to use from the new real timeline.
      realTimeline.getWindow(0, window);
      long windowDefaultStartPositionUs = window.defaultPositionUs;
      Object windowUid = window.uid;
      long windowPositionInFirstPeriodUs;
      if (maskingPeriod != null) {
        // If we have a masking period then try to keep it at the same position in its period.
        long maskingPeriodPositionUs = maskingPeriod.startPositionUs;
        timeline.getPeriodByUid(maskingPeriod.id.periodUid, period);
        // Example: positionInWindowUs 0 and a masking start of 2_000_000 give a window position of
        // 2_000_000.
        windowPositionInFirstPeriodUs = period.positionInWindowUs + maskingPeriodPositionUs;
        timeline.getWindow(0, window, 0);
        if (windowPositionInFirstPeriodUs == window.defaultPositionUs) {
          // At the masking window's default position, use the real window's default position.
          windowPositionInFirstPeriodUs = windowDefaultStartPositionUs;
        }
      } else {
        windowPositionInFirstPeriodUs = windowDefaultStartPositionUs;
      }
      Pair<Object, Long> periodPositionUs =
          realTimeline.getPeriodPositionUs(window, period, 0, windowPositionInFirstPeriodUs);

      Object periodUid = periodPositionUs.first;
      long positionUs = periodPositionUs.second;

      // Without an original timeline, the real window and period uids are adopted, so mapPeriodId
      // can turn the real period uid back into the placeholder.
      timeline =
          hasOriginalTimeline
              ? new ReplacedUidTimeline(realTimeline, timeline.windowUid, timeline.periodUid)
              : new ReplacedUidTimeline(realTimeline, windowUid, periodUid);
      // Replace the placeholder period uid of the masking period with the real one.
      if (maskingPeriod != null && adjustStartPosition(positionUs)) {
        idForMaskingPeriodPreparation = maskingPeriod.id;
        Object unmaskedPeriodUid = idForMaskingPeriodPreparation.periodUid;
        Object realPeriodUid =
            (timeline.periodUid != null && unmaskedPeriodUid.equals(ReplacedUidTimeline.PLACEHOLDER_UID))
                ? timeline.periodUid
                : unmaskedPeriodUid;
        idForMaskingPeriodPreparation = idForMaskingPeriodPreparation.withPeriodUid(realPeriodUid);
      }
    }
    // Both flags must be set before refreshTimeline. The wrapped period is created only after the
    // new timeline is published.
    hasOriginalTimeline = true;
    hasRealTimeline = true;
    refreshTimeline(timeline);
    if (idForMaskingPeriodPreparation != null) {
      maskingPeriod.createPeriod(idForMaskingPeriodPreparation);
    }
  }

  @Override
  public PeriodId transformPeriod(PeriodId id) {
    Object unmaskedPeriodUid = id.periodUid;
    Object realPeriodUid =
        (timeline.periodUid != null && timeline.periodUid.equals(unmaskedPeriodUid))
            ? ReplacedUidTimeline.PLACEHOLDER_UID
            : unmaskedPeriodUid;
    return id.withPeriodUid(realPeriodUid);
  }

  /**
   * Sets the position of the masking period, kept inside its period in the current timeline.
   *
   * @param startPositionUs The desired position of the masking period.
   * @return Whether the masking period was found in the current timeline.
   */
  public boolean adjustStartPosition(long startPositionUs) {
    MaskingMediaPeriod maskingPeriod = this.maskingPeriod;
    int idx = this.timeline.getIndexOfPeriod(maskingPeriod.id.periodUid);
    // A period missing from the timeline keeps its position unchanged.
    if (idx == -1) {
      return false;
    }
    this.timeline.getPeriod(idx, this.period, /* setIds= */ false);
    long durationUs = this.period.durationUs;
    // -9223372036854775807 marks an unset duration.
    if (durationUs != -9223372036854775807L && startPositionUs >= durationUs) {
      startPositionUs = Math.max(0, durationUs - 1);
    }
    maskingPeriod.positionUs = startPositionUs;
    return true;
  }
}
