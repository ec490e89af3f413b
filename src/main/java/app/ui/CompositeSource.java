/*
 * Reference-counts the callers of a source built from child sources. The first caller to prepare
 * starts prepareInternal, and later callers are handed the last published timeline at once.
 * prepareChild stores each child under a key, together with a caller that forwards the child's
 * timelines to onChildTimeline tagged with that key. When the last caller is released, the
 * timeline is dropped and every stored child is released and forgotten. The map hooks return their
 * input unchanged unless a subclass overrides them.
 */
package app.ui;

import android.os.Handler;
import android.util.Pair;

import androidx.media3.common.Timeline;
import androidx.media3.datasource.TransferListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A source made of child sources (media3 BaseMediaSource + CompositeMediaSource). Child timelines
 * go to onChildTimeline; the source's own timeline is published with refreshTimeline.
 */
public abstract class CompositeSource implements MediaSource {
    public final ArrayList<MediaSource.Caller> callers = new ArrayList<>();
    public final HashMap<Object, Pair<MediaSource, MediaSource.Caller>> children = new HashMap<>();
    public TransferListener transferObserver;
    public Handler eventHandler;
    public Timeline timeline;

    public abstract void prepareInternal(TransferListener transferObserver);

    public abstract void onChildTimeline(Object obj, MediaSource mediaSource, Timeline timeline);

    @Override
    public final void prepare(MediaSource.Caller caller, TransferListener transferListener) {
        this.callers.add(caller);
        // Only the first caller starts preparation. A later caller gets the current timeline
        // immediately; if none has been published yet, it waits for refreshTimeline.
        if (this.callers.size() == 1) {
            prepareInternal(transferListener);
        } else if (this.timeline != null) {
            caller.onTimeline(this, this.timeline);
        }
    }

    @Override
    public final void release(MediaSource.Caller caller) {
        this.callers.remove(caller);
        // Clearing the timeline when the last caller leaves means a new first caller goes through
        // prepareInternal again rather than reusing stale state.
        if (this.callers.isEmpty()) {
            this.timeline = null;
            releaseInternal();
        }
    }

    public final void refreshTimeline(Timeline timeline) {
        this.timeline = timeline;
        for (MediaSource.Caller caller : this.callers) {
            caller.onTimeline(this, timeline);
        }
    }

    public final void prepareChild(Object obj, MediaSource mediaSource) {
        // The lambda captures the key, so onChildTimeline can tell which child's timeline changed.
        MediaSource.Caller caller = (source, timeline) -> onChildTimeline(obj, source, timeline);
        this.children.put(obj, Pair.create(mediaSource, caller));
        mediaSource.prepare(caller, this.transferObserver);
    }

    @Override
    public void maybeThrowError() throws IOException {
        for (Pair<MediaSource, MediaSource.Caller> child : this.children.values()) {
            child.first.maybeThrowError();
        }
    }

    public void releaseInternal() {
        // Each child is released with the same caller object it was prepared with, which is why
        // the map stores the caller alongside the source.
        for (Pair<MediaSource, MediaSource.Caller> child : this.children.values()) {
            child.first.release(child.second);
        }
        this.children.clear();
    }

    /**
     * These hooks map a child's period, time and window index into this source's terms. By default
     * they pass values through untouched.
     */
    public PeriodId mapPeriodId(Object obj, PeriodId periodId) {
        return periodId;
    }

    public long mapTime(long j, Object obj) {
        return j;
    }

    public int mapWindowIndex(int i, Object obj) {
        return i;
    }
}
