/*
 * CoordinatorLayout behavior that lets the coordinator lay out the child and then pins it to a
 * ViewOffsetHelper. After each layout the helper stores the child's new top and left, and the
 * child is offset relative to those values with a target offset of 0 on both axes. The helper is
 * created on the first layout and reused afterwards.
 */
package app.ui;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.util.WeakHashMap;

public abstract class OffsetHeaderBehavior extends CoordinatorLayout.Behavior {
    public ViewOffsetHelper offsetHelper;

    /**
     * Hook for subclasses to lay out the child; the default hands the job to the coordinator.
     */
    public void layoutChild(CoordinatorLayout coordinatorLayout2, View view, int i) {
        coordinatorLayout2.onLayoutChild(view, i);
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout coordinatorLayout2, View view, int i) {
        layoutChild(coordinatorLayout2, view, i);
        if (this.offsetHelper == null) {
            this.offsetHelper = new ViewOffsetHelper(view);
        }
        ViewOffsetHelper viewOffsetHelper = this.offsetHelper;
        View view2 = viewOffsetHelper.view;
        // Recorded after layoutChild, so the base position matches the layout that just happened.
        viewOffsetHelper.layoutTop = view2.getTop();
        viewOffsetHelper.layoutLeft = view2.getLeft();
        ViewOffsetHelper viewOffsetHelper2 = this.offsetHelper;
        View view3 = viewOffsetHelper2.view;
        int topAndBottomOffset = 0 - (view3.getTop() - viewOffsetHelper2.layoutTop);
        WeakHashMap weakHashMap = ViewCompat2.viewMap;
        view3.offsetTopAndBottom(topAndBottomOffset);
        view3.offsetLeftAndRight(0 - (view3.getLeft() - viewOffsetHelper2.layoutLeft));
        return true;
    }
}
