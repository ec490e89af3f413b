/*
 * Delivers one media load event to a LoadEventListener on whatever thread runs it, passing the
 * load info, media data, optional IOException and cancel flag captured at construction. Kind 0
 * takes the window index and period id from a PeriodHolder owner and uses target as the listener.
 * Other kinds take them from a Pair target of (Integer, PeriodId) and take the listener from the
 * owner's ListenerHolder.
 */
package app.ui;

import android.util.Pair;

import androidx.media3.exoplayer.source.MediaLoadData;

import java.io.IOException;

public final class LoadEventRunnable implements Runnable {
    public final SequenceId loadEventInfo;
    public final IOException error;
    public final MediaLoadData mediaLoadData;
    public final Object owner;
    public final Object target;
    public final boolean wasCanceled;
    /**
     * Decides how owner and target are cast in run; an object of the wrong type fails with
     * ClassCastException.
     */
    public final int kind;

    public LoadEventRunnable(Object owner, Object target, SequenceId sequenceId, MediaLoadData mediaLoadData, IOException iOException, boolean z, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.target = target;
        this.loadEventInfo = sequenceId;
        this.mediaLoadData = mediaLoadData;
        this.error = iOException;
        this.wasCanceled = z;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                PeriodHolder periodHolder = (PeriodHolder) this.owner;
                ((LoadEventListener) this.target).onLoadEvent(periodHolder.windowIndex, periodHolder.periodId, this.loadEventInfo, this.mediaLoadData, this.error, this.wasCanceled);
                return;
            default:
                Options options = (Options) this.owner;
                Pair pair = (Pair) this.target;
                ((LoadEventListener) ((ListenerHolder) options.holder).listener).onLoadEvent((Integer) pair.first, (PeriodId) pair.second, this.loadEventInfo, this.mediaLoadData, this.error, this.wasCanceled);
                return;
        }
    }
}
