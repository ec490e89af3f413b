/*
 * Wraps one child MediaSource and presents it as this composite source's only content. Timeline,
 * playback item and static flag are forwarded straight to the delegate. Preparing stores the
 * transfer listener, creates an event handler and then calls refresh, which by default prepares
 * the delegate as the child keyed by null. Period ids pass through transformPeriod, while times
 * and window indices come back unchanged, and each child timeline update goes to onSourceTimeline.
 */
package app.ui;

import androidx.media3.common.Timeline;

public abstract class DelegatingCallback extends CompositeSource {
    public final MediaSource delegate;

    public DelegatingCallback(MediaSource mediaSource) {
        this.delegate = mediaSource;
    }

    public final void applyDelegate() {
        prepareChild(null, this.delegate);
    }

    public abstract void onSourceTimeline(Timeline timeline);

    /**
     * Identity by default; it is not final, so a subclass can rewrite the period ids that come
     * from the delegate.
     */
    public PeriodId transformPeriod(PeriodId periodId) {
        return periodId;
    }

    @Override // app.ui.MediaSource
    public final Timeline getTimeline() {
        return this.delegate.getTimeline();
    }

    @Override // app.ui.CompositeSource, app.ui.MediaSource
    public final PlaybackItem getPlaybackItem() {
        return this.delegate.getPlaybackItem();
    }

    @Override // app.ui.CompositeSource, app.ui.MediaSource
    public final boolean isStaticSource() {
        return this.delegate.isStaticSource();
    }

    @Override // app.ui.CompositeSource
    public final void prepareInternal(androidx.media3.datasource.TransferListener transferObserver) {
        // Both are set before refresh(), so they are already in place when prepareChild runs.
        this.transferObserver = transferObserver;
        this.eventHandler = Build2.createHandler(null);
        refresh();
    }

    public void refresh() {
        applyDelegate();
    }

    @Override // app.ui.CompositeSource, app.ui.MediaSource
    public void setPlaybackItem(PlaybackItem playbackItem) {
        this.delegate.setPlaybackItem(playbackItem);
    }

    @Override // app.ui.CompositeSource
    public final PeriodId mapPeriodId(Object obj, PeriodId periodId) {
        return transformPeriod(periodId);
    }

    @Override // app.ui.CompositeSource
    public final long mapTime(long j, Object obj) {
        return j;
    }

    @Override // app.ui.CompositeSource
    public final int mapWindowIndex(int i, Object obj) {
        return i;
    }

    @Override // app.ui.CompositeSource
    public final void onChildTimeline(Object obj, MediaSource mediaSource, Timeline timeline) {
        onSourceTimeline(timeline);
    }
}
