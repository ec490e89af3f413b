package app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Shows or hides the clear-text end icon around its animations: kind 0 shows it when the show
 * animation starts, kind 1 hides it when the hide animation ends.
 */
public final class AnimatorStateListener extends AnimatorListenerAdapter {
    public final Object target;
    public final int kind;

    public AnimatorStateListener(Object obj, int kind) {
        this.target = obj;
        this.kind = kind;
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        // The icon is made visible at the start, so it can be seen while the show animation plays.
        if (this.kind == 0) {
            ((ClearTextEndIconDelegate) this.target).inputLayout.setEndIconVisible(true);
        }
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // The icon is hidden only at the end, so the hide animation plays on a visible icon.
        if (this.kind == 1) {
            ((ClearTextEndIconDelegate) this.target).inputLayout.setEndIconVisible(false);
        }
    }
}
