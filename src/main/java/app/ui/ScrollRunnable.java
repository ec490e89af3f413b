package app.ui;

import android.os.SystemClock;
import android.view.MotionEvent;

/**
 * One auto-scroll step of an EdgeAutoScroller; it posts itself again until the scroll ends.
 */
public final class ScrollRunnable implements Runnable {
    public final EdgeAutoScroller scroller;
    public final int kind;

    public ScrollRunnable(EdgeAutoScroller scroller, int kind) {
        this.scroller = scroller;
        this.kind = kind;
    }

    @Override
    public final void run() {
        EdgeAutoScroller scroller = this.scroller;
        // A stop between posts ends the loop here without posting again.
        if (!scroller.scrolling) {
            return;
        }
        ScrollState state = scroller.scrollState;
        // The first step of a gesture starts the ramp-up.
        if (scroller.animating) {
            scroller.animating = false;
            state.start();
        }
        // Ends once the ramp-down has run out or the list cannot move further; clearing scrolling
        // stops the re-posting.
        if (state.isFinished() || !scroller.canScrollInDirection()) {
            scroller.scrolling = false;
            return;
        }
        // Once scrolling starts, the list gets a cancel so it drops the press it is tracking.
        if (scroller.pressed) {
            scroller.pressed = false;
            long now = SystemClock.uptimeMillis();
            MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0);
            scroller.listView.onTouchEvent(cancel);
            // The obtained event is recycled once it has been dispatched.
            cancel.recycle();
        }
        state.computeScrollDelta();
        scroller.listView.scrollListBy(state.deltaY);
        // Re-posting for the next animation frame runs one step per frame.
        scroller.listView.postOnAnimation(this);
    }
}
