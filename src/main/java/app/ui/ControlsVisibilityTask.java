/*
 * One Runnable class carries out several player-controls actions on a ControlsLayoutManager, and
 * taskId chooses which. This lets a single type be posted for different delayed actions. Ids 0, 3,
 * 4 and 5 hide the controls or start hide animations, and id 5 also schedules the delayed hide. Id
 * 1 applies the minimal-mode layout. Id 2 moves buttons between the basic and extra bars to fit
 * the width. Any other id calls updateState(2).
 */
package app.ui;

import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.media3.ui.DefaultTimeBar;

import java.util.ArrayList;

import net.garmerio.userapp.R;

/**
 * Runnable dispatch for player controls visibility changes.
 */
public final class ControlsVisibilityTask implements Runnable {

    public final int taskId;
    public final ControlsLayoutManager owner;

    public ControlsVisibilityTask(ControlsLayoutManager owner, int id) {
        this.taskId = id;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (this.taskId) {
            case 0: {
                owner.performHide();
                break;
            }
            case 1: {
                ControlsLayoutManager fx = this.owner;
                View progress = fx.timeBar;
                View centerControls = fx.centerControls;

                if (centerControls != null) {
                    // 0 is View.VISIBLE and 4 is View.INVISIBLE, so the center controls show only
                    // in minimal mode while keeping their space otherwise.
                    int visibility = fx.isMinimal ? 0 : 4;
                    centerControls.setVisibility(visibility);
                }
                if (progress != null) {
                    int margin = fx.rootView.getResources().getDimensionPixelSize(R.dimen.exo_styled_progress_margin_bottom);
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) progress.getLayoutParams();
                    if (params != null) {
                        // Minimal mode drops the bottom margin. Setting the params again makes the
                        // new margin take effect.
                        params.bottomMargin = fx.isMinimal ? 0 : margin;
                        progress.setLayoutParams(params);
                    }

                    if (progress instanceof DefaultTimeBar) {
                        DefaultTimeBar customProgress = (DefaultTimeBar) progress;
                        // Minimal mode hides the scrubber with true. uxState 1 hides it with
                        // false, uxState 3 leaves it as it is, and any other state shows it.
                        if (fx.isMinimal) {
                            customProgress.hideScrubber(true);
                        } else if (fx.uxState == 1) {
                            customProgress.hideScrubber(false);
                        } else if (fx.uxState == 3) {
                            // Intentionally do nothing.
                        } else {
                            customProgress.showScrubber();
                        }
                    }
                }
                ArrayList visibilities = fx.toggledViews;
                int viewsCount = visibilities.size();
                int index = 0;
                while (index < viewsCount) {
                    Object value = visibilities.get(index);
                    index++;
                    View view = (View) value;
                    // A toggled view becomes invisible only when the controls are minimal and the
                    // view is marked hidden-in-minimal; otherwise it is made visible.
                    int visibility = fx.isMinimal && ControlsLayoutManager.isHiddenInMinimal(view) ? 4 : 0;
                    view.setVisibility(visibility);
                }
                break;
            }
            case 2: {
                ControlsLayoutManager fx2 = this.owner;
                ValueAnimator expandAnimator = fx2.expandAnimator;
                View overflow = fx2.overflowButton;
                View container = fx2.rootView;
                ViewGroup rightBar = fx2.extraControls;
                ViewGroup leftBar = fx2.basicControls;

                // Without both bars there is nothing to lay out, so the task ends early.
                if (leftBar == null || rightBar == null) {
                    return;
                }

                // The space for buttons is the root width minus its left and right padding.
                int availableWidth = container.getWidth() - container.getPaddingLeft() - container.getPaddingRight();

                // Every child of the extra bar except its last moves back to the front of the
                // basic bar, keeping its order. For example, extra [A, B, X] first moves B to
                // index 0, then A, leaving basic [A, B, ...] and extra [X].
                while (rightBar.getChildCount() > 1) {
                    int trailingIndex = rightBar.getChildCount() - 2;
                    View lastChild = rightBar.getChildAt(trailingIndex);
                    rightBar.removeViewAt(trailingIndex);
                    leftBar.addView(lastChild, 0);
                }

                if (overflow != null) {
                    overflow.setVisibility(8);
                }

                // The required width is the time display plus every basic-bar child except the
                // last, each measured with its margins.
                int totalRequiredWidth = ControlsLayoutManager.widthWithMargins(fx2.timeDisplay);
                int childrenCount = leftBar.getChildCount();
                int toggleCount = childrenCount - 1;
                for (int i = 0; i < toggleCount; i++) {
                    totalRequiredWidth += ControlsLayoutManager.widthWithMargins(leftBar.getChildAt(i));
                }

                // When the bar is too wide, the overflow button is shown and its width counted.
                // Children are then taken from the front until the total fits. For example, with
                // 300 available and 380 required plus a 40 overflow button (420), taking children
                // of 60 and 70 leaves 290, so two are moved.
                if (totalRequiredWidth > availableWidth) {
                    if (overflow != null) {
                        overflow.setVisibility(0);
                        totalRequiredWidth += ControlsLayoutManager.widthWithMargins(overflow);
                    }
                    ArrayList overflowList = new ArrayList();
                    for (int i = 0; i < toggleCount; i++) {
                        View child = leftBar.getChildAt(i);
                        totalRequiredWidth -= ControlsLayoutManager.widthWithMargins(child);
                        overflowList.add(child);
                        if (totalRequiredWidth <= availableWidth) {
                            break;
                        }
                    }
                    if (!overflowList.isEmpty()) {
                        leftBar.removeViews(0, overflowList.size());
                        for (int i = 0; i < overflowList.size(); i++) {
                            View item = (View) overflowList.get(i);
                            // Each item is inserted before the extra bar's last child, so that
                            // view stays at the end and the moved items keep their order.
                            int targetIndex = rightBar.getChildCount() - 1;
                            rightBar.addView(item, targetIndex);
                        }
                    }
                } else {
                    View expandedPanel = fx2.expandedPanel;
                    // Everything fits. If the expanded panel is visible, the expansion is cancelled
                    // and the collapse started, unless it is already running.
                    if (expandedPanel != null && expandedPanel.getVisibility() == 0 && !fx2.collapseAnimator.isStarted()) {
                        // The expand animation is cancelled first so it cannot run at the same
                        // time as the collapse.
                        expandAnimator.cancel();
                        fx2.collapseAnimator.start();
                    }
                }
                break;
            }
            case 3: {
                this.owner.hideAllAnimator.start();
                break;
            }
            case 4: {
                this.owner.hideMainAnimator.start();
                break;
            }
            case 5: {
                ControlsLayoutManager fx3 = this.owner;
                fx3.hideProgressAnimator.start();
                // Schedules the delayed hide task 2000 ms after starting the progress-hide
                // animation.
                fx3.schedule(fx3.hideAfterDelayTask, 2000);
                break;
            }
            default: {
                this.owner.updateState(2);
                break;
            }
        }
    }
}
