package app.ui;

/**
 * Wraps a timeline and swaps one real window uid and one period uid for fixed placeholders, so
 * callers see stable ids while the real ones change underneath.
 */
public final class ReplacedUidTimeline extends WrappingTimeline {
    public static final Object PLACEHOLDER_UID = new Object();
    public final Object periodUid;
    public final Object windowUid;

    public ReplacedUidTimeline(MediaTimeline timeline, Object windowUid, Object periodUid) {
        super(timeline);
        this.windowUid = windowUid;
        this.periodUid = periodUid;
    }

    @Override
    public int indexOfPeriod(Object uid) {
        // Lookups by the placeholder are mapped back to the real period uid before the call is
        // delegated; a null periodUid leaves the placeholder unchanged.
        if (PLACEHOLDER_UID.equals(uid)) {
            Object periodUid = this.periodUid;
            if (periodUid != null) {
                uid = periodUid;
            }
        }
        return timeline.indexOfPeriod(uid);
    }

    @Override
    public PeriodInfo period(int index, PeriodInfo period, boolean setIds) {
        timeline.period(index, period, setIds);
        // Only replaced when ids were requested; otherwise the uid field is left as the delegate
        // wrote it.
        if (KeyFlags.areEqual(period.uid, this.periodUid) && setIds) {
            period.uid = PLACEHOLDER_UID;
        }
        return period;
    }

    @Override
    public Object uidOfPeriod(int index) {
        Object uid = timeline.uidOfPeriod(index);
        return KeyFlags.areEqual(uid, this.periodUid) ? PLACEHOLDER_UID : uid;
    }

    @Override
    public WindowInfo window(int index, WindowInfo window, long positionOffset) {
        timeline.window(index, window, positionOffset);
        // The window uid is replaced unconditionally because window() has no setIds flag.
        if (KeyFlags.areEqual(window.uid, this.windowUid)) {
            window.uid = WindowInfo.SINGLE_UID;
        }
        return window;
    }
}
