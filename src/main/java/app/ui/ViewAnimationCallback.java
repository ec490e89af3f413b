package app.ui;

import android.view.View;

import androidx.core.view.ViewPropertyAnimatorListenerAdapter;

/**
 * Turns the animators of a group into one start and one end for the group's listener.
 */
public final class ViewAnimationCallback extends ViewPropertyAnimatorListenerAdapter {
    public final ViewAnimationGroup group;
    public boolean proxyStarted;
    public int proxyEndCount;

    public ViewAnimationCallback(ViewAnimationGroup group) {
        this.group = group;
    }

    @Override
    public final void onAnimationStart(View view) {
        // Every animator reports its start; only the first start of a run is forwarded.
        if (this.proxyStarted) {
            return;
        }
        this.proxyStarted = true;
        if (this.group.updateListener != null) {
            this.group.updateListener.onAnimationStart(null);
        }
    }

    @Override
    public final void onAnimationEnd(View view) {
        // The group's end is reported once, after the last of its animators ends.
        int count = this.proxyEndCount + 1;
        this.proxyEndCount = count;
        // The counts match only if each animator in the list ends exactly once per run.
        if (count == this.group.animators.size()) {
            if (this.group.updateListener != null) {
                this.group.updateListener.onAnimationEnd(null);
            }
            // Resetting lets this callback track the group's next run.
            this.proxyEndCount = 0;
            this.proxyStarted = false;
            this.group.started = false;
        }
    }
}
