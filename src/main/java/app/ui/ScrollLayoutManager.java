/*
 * Linear layout manager for a PagerView's RecyclerView that lays out a full page of extra space on
 * both sides, so neighboring pages are built before they scroll into view.
 */
package app.ui;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class ScrollLayoutManager extends LinearLayoutManager {
    public final int axis;
    public final PagerView owner;

    /**
     * i is the orientation passed to LinearLayoutManager, which is never reversed; i2 is the axis
     * used for the extra space.
     */
    public ScrollLayoutManager(PagerView pagerView, int i, int i2) {
        super(pagerView.recyclerView.getContext(), i, false);
        this.axis = i2;
        this.owner = pagerView;
    }

    @Override // androidx.recyclerview.widget.LinearLayoutManager
    public final void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int i) {
        // Builds a LinearSmoothScroller aimed at position i and starts it.
        androidx.recyclerview.widget.LinearSmoothScroller scroller = new androidx.recyclerview.widget.LinearSmoothScroller(recyclerView.getContext());
        scroller.setTargetPosition(i);
        startSmoothScroll(scroller);
    }

    @Override // androidx.recyclerview.widget.LinearLayoutManager
    public final void calculateExtraLayoutSpace(RecyclerView.State scrollState, int[] iArr) {
        int axis = this.axis;
        PagerView pagerView = this.owner;
        // Axis 0 uses the width for both ends, so a view 1080 px wide gives {1080, 1080}; any
        // other axis uses the height.
        if (axis == 0) {
            iArr[0] = pagerView.recyclerView.getWidth();
            iArr[1] = pagerView.recyclerView.getWidth();
            return;
        }
        iArr[0] = pagerView.recyclerView.getHeight();
        iArr[1] = pagerView.recyclerView.getHeight();
    }
}
