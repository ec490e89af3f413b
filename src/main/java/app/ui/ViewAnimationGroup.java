/*
 * Starts and cancels a list of ViewAnimatorWrapper items as one group. A started flag makes a
 * repeated start or cancel do nothing. On start, each wrapper gets the group's interpolator on its
 * view's animator, and the shared updateCallback when an update listener is set. Its view
 * animation is then started. A wrapper whose viewRef yields null is skipped for the interpolator
 * and the start.
 */
package app.ui;

import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;

public final class ViewAnimationGroup {
    public final ArrayList animators;
    public Interpolator interpolator;
    public androidx.core.view.ViewPropertyAnimatorListener updateListener;
    public boolean started;
    /**
     * A negative value means unset, and start() applies it only when it is 0 or more.
     */
    public long startDelay = -1;
    public final ViewAnimationCallback updateCallback = new ViewAnimationCallback(this);

    public ViewAnimationGroup() {
        this.animators = new ArrayList();
    }

    /**
     * Before any start this call is a no-op.
     */
    public final void cancel() {
        if (!this.started) {
            return;
        }
        ArrayList arrayList = this.animators;
        int size = arrayList.size();
        int i = 0;
        while (i < size) {
            Object obj = arrayList.get(i);
            i++;
            ((ViewAnimatorWrapper) obj).cancel();
        }
        // Clearing the flag lets the group be started again.
        this.started = false;
    }

    public final void start() {
        if (this.started) {
            return;
        }
        ArrayList arrayList = this.animators;
        int size = arrayList.size();
        int i = 0;
        while (i < size) {
            Object obj = arrayList.get(i);
            i++;
            ViewAnimatorWrapper viewAnimatorWrapper = (ViewAnimatorWrapper) obj;
            long delay = this.startDelay;
            if (delay >= 0) {
                viewAnimatorWrapper.setDuration(delay);
            }
            Interpolator interpolator = this.interpolator;
            if (interpolator != null) {
                Object obj2 = viewAnimatorWrapper.viewRef.get();
                if (obj2 != null) {
                    ((View) obj2).animate().setInterpolator(interpolator);
                }
            }
            // Only when an update listener was set does each wrapper get the shared callback,
            // which holds this group.
            if (this.updateListener != null) {
                viewAnimatorWrapper.setListener(this.updateCallback);
            }
            Object obj3 = viewAnimatorWrapper.viewRef.get();
            if (obj3 != null) {
                ((View) obj3).animate().start();
            }
        }
        // The flag is set after the loop, so each wrapper is started once per start and cancel
        // cycle.
        this.started = true;
    }
}
