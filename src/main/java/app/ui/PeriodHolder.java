package app.ui;

/**
 * The window index and period id that load events are reported for (media3
 * MediaSourceEventListener.EventDispatcher).
 */
public final class PeriodHolder {
    public final int windowIndex;
    public final PeriodId periodId;

    /**
     * Both fields are final, so a holder reports for one window and period only.
     */
    public PeriodHolder(int windowIndex, PeriodId periodId) {
        this.windowIndex = windowIndex;
        this.periodId = periodId;
    }
}
