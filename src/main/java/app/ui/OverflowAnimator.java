package app.ui;

import android.animation.Animator;
import android.view.View;

/**
 * Shows and hides the overflow controls with animators, and restarts the controls' hide timer on
 * each interaction.
 */
public final class OverflowAnimator {
    public final View view;
    public final Runnable hideTask;
    public final long hideDelayMs;
    public final Animator showAnimator;
    public final Animator hideAnimator;

    public OverflowAnimator(View view, Runnable hideTask, long hideDelayMs, Animator showAnimator, Animator hideAnimator) {
        this.view = view;
        this.hideTask = hideTask;
        this.hideDelayMs = hideDelayMs;
        this.showAnimator = showAnimator;
        this.hideAnimator = hideAnimator;
    }

    public void resetHideTimers() {
        // Removing first leaves a single pending hide. Each interaction pushes it back to
        // hideDelayMs from now instead of queuing another.
        this.view.removeCallbacks(this.hideTask);
        this.view.postDelayed(this.hideTask, this.hideDelayMs);
    }
}
