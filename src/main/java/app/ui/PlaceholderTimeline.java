/*
 * Models a timeline of one dynamic, non-seekable window holding one period, with every time and
 * duration unset, for use before real timeline data exists. Both the window and the period are
 * flagged as placeholders, and the period's uid is the shared ReplacedUidTimeline.PLACEHOLDER_UID.
 */
package app.ui;

import androidx.media3.common.AdPlaybackState;
import androidx.media3.common.C;
import androidx.media3.common.Timeline;

/**
 * One dynamic placeholder window with one period of unknown duration, shown while the real
 * timeline is not known yet.
 */
public final class PlaceholderTimeline extends Timeline {
    public final PlaybackItem mediaItem;

    public PlaceholderTimeline(PlaybackItem mediaItem) {
        this.mediaItem = mediaItem;
    }

    @Override
    public int getWindowCount() {
        return 1;
    }

    @Override
    public Window getWindow(int windowIndex, Window window, long defaultPositionProjectionUs) {
        // Any index gets the same window: the default position and the offset into the period are
        // 0, and the first and last period index are both 0.
        window.set(Window.SINGLE_WINDOW_UID, null, null, C.TIME_UNSET, C.TIME_UNSET, C.TIME_UNSET,
                /* isSeekable= */ false, /* isDynamic= */ true, null, 0, C.TIME_UNSET, 0, 0, 0);
        window.isPlaceholder = true;
        return window;
    }

    @Override
    public int getPeriodCount() {
        return 1;
    }

    @Override
    public Period getPeriod(int periodIndex, Period period, boolean setIds) {
        period.set(setIds ? 0 : null, setIds ? ReplacedUidTimeline.PLACEHOLDER_UID : null, 0,
                C.TIME_UNSET, 0, AdPlaybackState.NONE, /* isPlaceholder= */ true);
        return period;
    }

    @Override
    public int getIndexOfPeriod(Object uid) {
        // Compared by reference, so only that exact uid object maps to period 0.
        return uid == ReplacedUidTimeline.PLACEHOLDER_UID ? 0 : C.INDEX_UNSET;
    }

    @Override
    public Object getUidOfPeriod(int periodIndex) {
        return ReplacedUidTimeline.PLACEHOLDER_UID;
    }
}
