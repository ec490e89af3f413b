/*
 * Posts decoder-counter and video-size events as ActionRunnable tasks on a Handler, each tagged
 * with its own number. When the handler is null, both methods drop the event without posting.
 */
package app.ui;

import android.os.Handler;

import androidx.media3.exoplayer.DecoderCounters;

public final class EventDispatcher {
    public final Handler handler;
    public final DispatchListener listener;

    public EventDispatcher(Handler handler, DispatchListener dispatchListener) {
        this.handler = handler;
        this.listener = dispatchListener;
    }

    public void postSyncEvent(DecoderCounters syncToken) {
        // Entering and leaving the counters' monitor at once waits for any thread that holds it
        // before the post.
        synchronized (syncToken) {
        }
        Handler handler = this.handler;
        if (handler != null) {
            handler.post(new ActionRunnable(this, 18, syncToken));
        }
    }

    public void postEvent(VideoSize videoSize) {
        Handler handler = this.handler;
        if (handler != null) {
            handler.post(new ActionRunnable(this, 17, videoSize));
        }
    }
}
