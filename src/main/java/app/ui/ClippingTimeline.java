/*
 * Presents a timeline of exactly one window and one period as if only startUs..endUs of that
 * window existed. The constructor checks the child timeline once, resolves and clamps the bounds,
 * and throws IllegalClippingException when the period count is not one, a non-placeholder window
 * that cannot seek has a non-zero start, or start passes end. getWindow and getPeriod then shift
 * the child's positions by startUs and report the clipped duration.
 */
package app.ui;

import androidx.media3.common.C;
import androidx.media3.common.Timeline;
import androidx.media3.exoplayer.source.ClippingMediaSource.IllegalClippingException;

/**
 * A timeline with one window and one period, clipped to startUs..endUs of the window.
 */
public final class ClippingTimeline extends WrappingTimeline {
    public final long startUs;
    public final long endUs;
    /**
     * endUs minus startUs, or C.TIME_UNSET when the end is unknown.
     */
    public final long durationUs;
    /**
     * Stays dynamic only when the clip runs to the window's end or the end is unknown.
     */
    public final boolean isDynamic;

    public ClippingTimeline(Timeline timeline, long startUs, long endUs) throws IllegalClippingException {
        super(timeline);
        if (timeline.getPeriodCount() != 1) {
            throw new IllegalClippingException(IllegalClippingException.REASON_INVALID_PERIOD_COUNT);
        }
        Window window = timeline.getWindow(0, new Window());
        // A negative start is treated as 0. This updates the parameter, which is what is stored in
        // the field below.
        startUs = Math.max(0, startUs);
        if (!window.isPlaceholder && startUs != 0 && !window.isSeekable) {
            throw new IllegalClippingException(IllegalClippingException.REASON_NOT_SEEKABLE_TO_START);
        }
        // Example: window duration 30s with endUs 40s is clamped to 30s below; an open end
        // resolves to 30s directly. With startUs 5s, durationUs becomes 25s.
        long resolvedEndUs = endUs == C.TIME_END_OF_SOURCE ? window.durationUs : Math.max(0, endUs);
        // With an unknown window duration no clamping or order check is possible, and the end
        // stays as resolved.
        if (window.durationUs != C.TIME_UNSET) {
            if (resolvedEndUs > window.durationUs) {
                resolvedEndUs = window.durationUs;
            }
            if (startUs > resolvedEndUs) {
                throw new IllegalClippingException(IllegalClippingException.REASON_START_EXCEEDS_END);
            }
        }
        this.startUs = startUs;
        this.endUs = resolvedEndUs;
        this.durationUs = resolvedEndUs == C.TIME_UNSET ? C.TIME_UNSET : resolvedEndUs - startUs;
        this.isDynamic = window.isDynamic
                && (resolvedEndUs == C.TIME_UNSET
                || (window.durationUs != C.TIME_UNSET && resolvedEndUs == window.durationUs));
    }

    @Override
    public Window getWindow(int windowIndex, Window window, long defaultPositionProjectionUs) {
        // Always reads window 0 of the child, whatever index was asked for.
        timeline.getWindow(0, window, 0);
        window.positionInFirstPeriodUs += startUs;
        window.durationUs = durationUs;
        window.isDynamic = isDynamic;
        if (window.defaultPositionUs != C.TIME_UNSET) {
            // Clamps the default position into the clip and makes it relative to startUs; e.g. a
            // default of 2s with startUs 5s and endUs 30s becomes 0.
            window.defaultPositionUs = Math.max(window.defaultPositionUs, startUs);
            window.defaultPositionUs = endUs == C.TIME_UNSET ? window.defaultPositionUs : Math.min(window.defaultPositionUs, endUs);
            window.defaultPositionUs -= startUs;
        }
        return window;
    }

    @Override
    public Period getPeriod(int periodIndex, Period period, boolean setIds) {
        timeline.getPeriod(0, period, setIds);
        // Negative when the period starts before the clip; e.g. period position 0 with startUs 5s
        // gives -5s and, for a duration of 25s, a period duration of 30s.
        long positionInClippedWindowUs = period.positionInWindowUs - startUs;
        long periodDurationUs = durationUs == C.TIME_UNSET ? C.TIME_UNSET : durationUs - positionInClippedWindowUs;
        return period.set(period.id, period.uid, 0, periodDurationUs, positionInClippedWindowUs);
    }
}
