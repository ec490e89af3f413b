/*
 * Lets a platform Animator drive a ViewPropertyAnimatorListener by passing the bridged view on
 * each callback.
 */
package app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import androidx.core.view.ViewPropertyAnimatorListener;

/**
 * Passes a view animator's start, end and cancel on to a listener, together with the view.
 */
public final class AnimatorListenerBridge extends AnimatorListenerAdapter {
    public final ViewPropertyAnimatorListener listener;
    public final View view;
    public final int kind;

    public AnimatorListenerBridge(ViewPropertyAnimatorListener listener, View view, int kind) {
        this.listener = listener;
        this.view = view;
        this.kind = kind;
    }

    /**
     * A cancelled animator also gets onAnimationEnd, so the listener hears cancel and then end for
     * the same view.
     */
    @Override
    public final void onAnimationCancel(Animator animator) {
        this.listener.onAnimationCancel(this.view);
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        this.listener.onAnimationEnd(this.view);
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        this.listener.onAnimationStart(this.view);
    }
}
