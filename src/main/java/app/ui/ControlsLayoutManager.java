/*
 * Holds the player's control views, their show and hide animators, and a main-thread handler.
 * Visibility is driven by uxState: entering state 2 makes the root view GONE, and leaving state 2
 * makes it VISIBLE again. The static helpers pick out the controls that are dropped in the minimal
 * layout and measure a view's width including its horizontal margins. schedule posts delayed work
 * on the main looper.
 */
package app.ui;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import net.garmerio.userapp.R;

/**
 * Shows, hides and lays out the player controls (media3 PlayerControlViewLayoutManager).
 */
public final class ControlsLayoutManager {
    public final View rootView;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final ArrayList<View> toggledViews = new ArrayList<>();
    public final AnimatorSet hideAllAnimator = new AnimatorSet();
    public final AnimatorSet hideMainAnimator = new AnimatorSet();
    public final AnimatorSet hideProgressAnimator = new AnimatorSet();
    public final ValueAnimator expandAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
    public final ValueAnimator collapseAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
    public final Runnable hideAfterDelayTask = new ControlsVisibilityTask(this, 4);
    public View timeBar;
    public View centerControls;
    public View timeDisplay;
    public View overflowButton;
    public View expandedPanel;
    public ViewGroup basicControls;
    public ViewGroup extraControls;
    public boolean isMinimal;
    public int uxState;

    public ControlsLayoutManager(View rootView) {
        this.rootView = rootView;
    }

    public void performHide() {
        updateState(2);
    }

    // State 2 means no controls are visible; the root view is gone then and shown again after.
    public void updateState(int state) {
        // The old state is read before it is overwritten so the root is shown only on leaving
        // state 2. Moving between any two other states leaves visibility alone.
        int previousState = this.uxState;
        this.uxState = state;
        if (state == 2) {
            rootView.setVisibility(View.GONE);
        } else if (previousState == 2) {
            rootView.setVisibility(View.VISIBLE);
        }
    }

    public void schedule(Runnable runnable, long delayMs) {
        // A negative delay posts nothing, while zero still posts to run on the next loop pass.
        if (delayMs >= 0) {
            handler.postDelayed(runnable, delayMs);
        }
    }

    public static boolean isHiddenInMinimal(View view) {
        int id = view.getId();
        // Returns true only for these seven ids: the bottom bar and the previous, next, rewind and
        // fast-forward buttons, including their with-amount variants.
        return id == R.id.exo_bottom_bar || id == R.id.exo_prev || id == R.id.exo_next
                || id == R.id.exo_rew || id == R.id.exo_rew_with_amount
                || id == R.id.exo_ffwd || id == R.id.exo_ffwd_with_amount;
    }

    public static int widthWithMargins(View view) {
        // A missing view counts as zero width, so callers can sum optional views without null
        // checks.
        if (view == null) {
            return 0;
        }
        int width = view.getWidth();
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Margins are added only for MarginLayoutParams. For example, width 100 with left margin 8
        // and right margin 12 gives 120.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            width += marginLayoutParams.leftMargin + marginLayoutParams.rightMargin;
        }
        return width;
    }
}
