/*
 * Timeline wrapper that hides one period uid and one window uid behind fixed placeholders. Periods
 * whose uid equals periodUid are reported as PLACEHOLDER_UID, and lookups by PLACEHOLDER_UID are
 * mapped back to periodUid before reaching the wrapped timeline; the window whose uid equals
 * windowUid is reported as Window.SINGLE_WINDOW_UID.
 */
package app.ui;

import androidx.media3.common.Timeline;

public final class ReplacedUidTimeline extends WrappingTimeline {
    public static final Object PLACEHOLDER_UID = new Object();
    public final Object periodUid;
    public final Object windowUid;

    public ReplacedUidTimeline(Timeline timeline, Object windowUid, Object periodUid) {
        super(timeline);
        this.windowUid = windowUid;
        this.periodUid = periodUid;
    }

    @Override
    public int getIndexOfPeriod(Object uid) {
        if (PLACEHOLDER_UID.equals(uid)) {
            Object periodUid = this.periodUid;
            // With no real period uid the placeholder is passed through unchanged, so it only
            // matches if the wrapped timeline itself knows PLACEHOLDER_UID.
            if (periodUid != null) {
                uid = periodUid;
            }
        }
        return timeline.getIndexOfPeriod(uid);
    }

    @Override
    public Timeline.Period getPeriod(int index, Timeline.Period period, boolean setIds) {
        timeline.getPeriod(index, period, setIds);
        // The setIds check keeps a period filled without ids from being given the placeholder when
        // periodUid is null and period.uid is left null.
        if (KotlinIntrinsics.areEqual(period.uid, this.periodUid) && setIds) {
            period.uid = PLACEHOLDER_UID;
        }
        return period;
    }

    @Override
    public Object getUidOfPeriod(int index) {
        Object uid = timeline.getUidOfPeriod(index);
        // Matches getPeriod's mapping, so a uid from here fed to getIndexOfPeriod returns the same
        // index.
        return KotlinIntrinsics.areEqual(uid, this.periodUid) ? PLACEHOLDER_UID : uid;
    }

    @Override
    public Timeline.Window getWindow(int index, Timeline.Window window, long positionOffset) {
        timeline.getWindow(index, window, positionOffset);
        if (KotlinIntrinsics.areEqual(window.uid, this.windowUid)) {
            window.uid = Timeline.Window.SINGLE_WINDOW_UID;
        }
        return window;
    }
}
