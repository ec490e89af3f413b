/*
 * Forwards the six abstract window and period queries of Timeline to the wrapped timeline, so a
 * subclass overrides only the queries it wants to change and inherits the rest unchanged.
 */
package app.ui;

import androidx.media3.common.Timeline;

/**
 * A timeline that forwards to a wrapped timeline (media3 ForwardingTimeline, with the wrapped
 * timeline public).
 */
public abstract class WrappingTimeline extends Timeline {
    /**
     * Public, so callers can reach the wrapped timeline directly; final, so it can't be swapped
     * after construction.
     */
    public final Timeline timeline;

    public WrappingTimeline(Timeline timeline) {
        this.timeline = timeline;
    }

    @Override
    public int getWindowCount() {
        return timeline.getWindowCount();
    }

    @Override
    public Window getWindow(int windowIndex, Window window, long defaultPositionProjectionUs) {
        // The wrapped timeline fills in the caller's Window object, and that same object is
        // returned.
        return timeline.getWindow(windowIndex, window, defaultPositionProjectionUs);
    }

    @Override
    public int getPeriodCount() {
        return timeline.getPeriodCount();
    }

    @Override
    public Period getPeriod(int periodIndex, Period period, boolean setIds) {
        return timeline.getPeriod(periodIndex, period, setIds);
    }

    @Override
    public int getIndexOfPeriod(Object uid) {
        return timeline.getIndexOfPeriod(uid);
    }

    @Override
    public Object getUidOfPeriod(int periodIndex) {
        return timeline.getUidOfPeriod(periodIndex);
    }
}
