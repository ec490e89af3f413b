/*
 * Watches one item's move animation for a ListItemAnimator. On end it detaches from the
 * ViewPropertyAnimator, reports the move as finished, drops the holder from moveAnimations and
 * asks the host whether all animations are done, in that order. An Animator calls
 * onAnimationCancel before onAnimationEnd, so a cancelled move is also reported.
 */
package app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

/**
 * Animator listener that clears the view's translation on cancel and
 * reports the finished move to the host when the animation ends.
 */
public final class SlideAnimatorListener extends AnimatorListenerAdapter {
    public final ListItemAnimator host;
    public final ItemHolder holder;
    public final int animateX;
    public final View view;
    public final int animateY;
    public final ViewPropertyAnimator animator;

    public SlideAnimatorListener(ListItemAnimator host, ItemHolder holder,
            int animateX, View view, int animateY,
            ViewPropertyAnimator animator) {
        this.host = host;
        this.holder = holder;
        this.animateX = animateX;
        this.view = view;
        this.animateY = animateY;
        this.animator = animator;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        // Only axes with a nonzero move were translated, so only those are reset to zero.
        if (animateX != 0) {
            view.setTranslationX(0f);
        }
        if (animateY != 0) {
            view.setTranslationY(0f);
        }
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Detaching stops this listener from receiving callbacks for later animations run through
        // the same view's animator.
        this.animator.setListener(null);
        host.onMoveFinished(holder);
        host.moveAnimations.remove(holder);
        this.host.finishIfDone();
    }

    @Override
    public void onAnimationStart(Animator animator) {
        host.getClass();
    }
}
