/*
 * Runs one pending task at the next draw of the activity's decor view, then removes itself as a
 * draw listener. execute keeps only the latest runnable, so a second call before a draw replaces
 * the first. onDraw runs and clears that runnable. Once the activity's FullyDrawnReporter reports
 * fully drawn, or when no task is pending after the ten-second deadline, onDraw clears drawPending
 * and posts itself so that run removes the listener.
 */
package app.ui;

import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.concurrent.Executor;

public final class MainThreadExecutor implements ViewTreeObserver.OnDrawListener, Runnable, Executor {
    public final BaseActivity activity;
	public boolean drawPending;
    public final long deadline;
    public Runnable pendingRunnable;

    public MainThreadExecutor(BaseActivity baseActivity) {
        this.activity = baseActivity;
        // The deadline is 10000 ms of uptime after construction.
        this.deadline = SystemClock.uptimeMillis() + 10000;
    }

    @Override
    public final void execute(Runnable runnable) {
        NullChecks.checkNotNullParameter(runnable, "runnable");
        this.pendingRunnable = runnable;
        if (!this.drawPending) {
            View decorView = this.activity.getWindow().getDecorView();

            NullChecks.checkNotNullExpressionValue(decorView, "window.decorView");
            decorView.postOnAnimation(new ActivityTaskRunnable(this, 10));

        } else {
            View decorView2 = this.activity.getWindow().getDecorView();
            NullChecks.checkNotNullExpressionValue(decorView2, "window.decorView");
            // invalidate may only be called on the UI thread, so postInvalidate is used from any
            // other thread.
            if (NullChecks.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
                decorView2.invalidate();
            } else {
                decorView2.postInvalidate();
            }
        }
    }

    @Override
    public final void onDraw() {
        boolean readyState;
        Runnable runnable = this.pendingRunnable;
        if (runnable != null) {
            runnable.run();
            this.pendingRunnable = null;
            androidx.activity.FullyDrawnReporter startupState = this.activity.getFullyDrawnReporter();
            readyState = startupState.isFullyDrawnReported();
            if (!readyState) {
                return;
            }
            this.drawPending = false;
            // Removal is posted rather than done here because ViewTreeObserver rejects removing an
            // OnDrawListener while onDraw is being dispatched.
            this.activity.getWindow().getDecorView().post(this);
            return;
        }

        // Give up waiting once the deadline has passed.
        if (SystemClock.uptimeMillis() > this.deadline) {
            this.drawPending = false;
            this.activity.getWindow().getDecorView().post(this);
        }
    }

    @Override
    public final void run() {
        this.activity.getWindow().getDecorView().getViewTreeObserver().removeOnDrawListener(this);
    }

}
