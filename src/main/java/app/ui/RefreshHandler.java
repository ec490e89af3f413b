package app.ui;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.Choreographer;

/**
 * Samples the display's vsync time on its own thread, every 500 ms while anyone observes it.
 * Message 1 gets the thread's Choreographer, 2 adds an observer and 3 removes one.
 */
public final class RefreshHandler implements Choreographer.FrameCallback, Handler.Callback {
    public static final RefreshHandler INSTANCE = new RefreshHandler();

    /** The last sampled vsync time, or -9223372036854775807 when none is sampled. */
    public volatile long vsyncSampleNs = -9223372036854775807L;
    public final Handler handler;
    private Choreographer choreographer;
    private int observerCount;

    private RefreshHandler() {
        HandlerThread thread = new HandlerThread("ExoPlayer:FrameReleaseChoreographer");
        thread.start();
        this.handler = new Handler(thread.getLooper(), this);
        // Message 1 is queued first on this handler, so the Choreographer exists before any
        // message 2 or 3 uses it.
        this.handler.sendEmptyMessage(1);
    }

    @Override
    public final void doFrame(long frameTimeNanos) {
        this.vsyncSampleNs = frameTimeNanos;
        // Re-posting keeps sampling going every 500 ms until the last observer removes the
        // callback.
        this.choreographer.postFrameCallbackDelayed(this, 500L);
    }

    @Override
    public final boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // Choreographer.getInstance is per looper thread, so fetching it here makes every
                // frame callback run on this thread, not the caller's.
                this.choreographer = Choreographer.getInstance();
                return true;
            case 2:
                this.observerCount++;
                // Only the first observer starts sampling; later ones share the running callback.
                if (this.observerCount == 1) {
                    this.choreographer.postFrameCallback(this);
                }
                return true;
            case 3:
                this.observerCount--;
                // When the last observer leaves, the sample is reset so a stale vsync time is
                // never read.
                if (this.observerCount == 0) {
                    this.choreographer.removeFrameCallback(this);
                    this.vsyncSampleNs = -9223372036854775807L;
                }
                return true;
            default:
                return false;
        }
    }
}
