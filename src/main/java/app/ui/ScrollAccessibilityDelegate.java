/*
 * Adjusts accessibility info according to variant. Variants 0 and 2 strip collection info from the
 * node, and variant 1 marks the node as not scrollable. Variant 3 makes a NestedScrollView present
 * itself as a ScrollView: its events report scroll offsets and range, its node offers only the
 * scroll actions possible right now, and its scroll actions move by one page. Each override calls
 * the base delegate before making its changes.
 */
package app.ui;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;

public final class ScrollAccessibilityDelegate extends androidx.core.view.AccessibilityDelegateCompat {
    /**
     * In onInitializeAccessibilityNodeInfo every value other than 0 to 2 takes the
     * NestedScrollView path, while the event and action overrides act only on 3; those paths cast
     * the view to NestedScrollView without checking.
     */
    public final int variant;

    public ScrollAccessibilityDelegate(int i) {
        this.variant = i;
    }

    /**
     * How far the view can scroll: the child's height with its margins, less the space inside the
     * view's padding; 0 without a child.
     */
    private static int scrollRange(NestedScrollView nestedScrollView) {
        if (nestedScrollView.getChildCount() <= 0) {
            return 0;
        }
        View child = nestedScrollView.getChildAt(0);
        // NestedScrollView is a FrameLayout, so its child carries FrameLayout params whose margins
        // count toward the content height.
        android.widget.FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) child.getLayoutParams();
        int childSize = child.getHeight() + lp.topMargin + lp.bottomMargin;
        int parentSpace = nestedScrollView.getHeight() - nestedScrollView.getPaddingTop() - nestedScrollView.getPaddingBottom();
        // Example: a child 1000 tall with margins 10 and 20 in a view 600 tall with padding 50 and
        // 50 gives childSize 1030, parentSpace 500 and a range of 530; content shorter than the
        // space gives 0.
        return Math.max(0, childSize - parentSpace);
    }

    @Override
    public void onPopulateAccessibilityEvent(View view, AccessibilityEvent event) {
        switch (this.variant) {
            case 3:
                super.onPopulateAccessibilityEvent(view, event);
                NestedScrollView nestedScrollView = (NestedScrollView) view;
                event.setClassName(ScrollView.class.getName());
                // The view counts as scrollable only when its content overflows the padded area,
                // and the range is reported as the maximum vertical scroll.
                event.setScrollable(scrollRange(nestedScrollView) > 0);
                event.setScrollX(nestedScrollView.getScrollX());
                event.setScrollY(nestedScrollView.getScrollY());
                event.setMaxScrollX(nestedScrollView.getScrollX());
                event.setMaxScrollY(scrollRange(nestedScrollView));
                return;
            default:
                super.onPopulateAccessibilityEvent(view, event);
                return;
        }
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View view, androidx.core.view.accessibility.AccessibilityNodeInfoCompat nodeInfoCompat) {
        switch (this.variant) {
            case 0:
                AccessibilityNodeInfo accessibilityNodeInfo = nodeInfoCompat.unwrap();
                super.onInitializeAccessibilityNodeInfo(view, nodeInfoCompat);
                // Runs after the base call, so any collection info the base set is removed.
                accessibilityNodeInfo.setCollectionInfo(null);
                return;
            case 1:
                AccessibilityNodeInfo accessibilityNodeInfo2 = nodeInfoCompat.unwrap();
                super.onInitializeAccessibilityNodeInfo(view, nodeInfoCompat);
                // Applied after the base call, so the base cannot mark the node scrollable again.
                accessibilityNodeInfo2.setScrollable(false);
                return;
            case 2:
                AccessibilityNodeInfo accessibilityNodeInfo3 = nodeInfoCompat.unwrap();
                super.onInitializeAccessibilityNodeInfo(view, nodeInfoCompat);
                accessibilityNodeInfo3.setCollectionInfo(null);
                return;
            default:
                AccessibilityNodeInfo accessibilityNodeInfo4 = nodeInfoCompat.unwrap();
                super.onInitializeAccessibilityNodeInfo(view, nodeInfoCompat);
                NestedScrollView nestedScrollView = (NestedScrollView) view;
                nodeInfoCompat.setClassName(ScrollView.class.getName());
                // A disabled view keeps the ScrollView class name but gets no scrollable flag and
                // no actions.
                if (nestedScrollView.isEnabled()) {
                    int scrollRange = scrollRange(nestedScrollView);
                    if (scrollRange > 0) {
                        accessibilityNodeInfo4.setScrollable(true);
                        // At the top, backward and up are left out; at the end of the range,
                        // forward and down are left out. With scrollY 0 and range 530, only
                        // forward and down are added.
                        if (nestedScrollView.getScrollY() > 0) {
                            nodeInfoCompat.addAction(androidx.core.view.accessibility.AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SCROLL_BACKWARD);
                            nodeInfoCompat.addAction(androidx.core.view.accessibility.AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SCROLL_UP);
                        }
                        if (nestedScrollView.getScrollY() < scrollRange) {
                            nodeInfoCompat.addAction(androidx.core.view.accessibility.AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SCROLL_FORWARD);
                            nodeInfoCompat.addAction(androidx.core.view.accessibility.AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_SCROLL_DOWN);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
        }
    }

    @Override
    public boolean performAccessibilityAction(View view, int action, Bundle arguments) {
        switch (this.variant) {
            case 3:
                boolean z = true;
                // The base delegate gets the first chance; only actions it does not handle fall
                // through to paging.
                if (super.performAccessibilityAction(view, action, arguments)) {
                    return true;
                }
                NestedScrollView nestedScrollView = (NestedScrollView) view;
                if (!nestedScrollView.isEnabled()) {
                    return false;
                }
                int height = nestedScrollView.getHeight();
                Rect rect = new Rect();
                // When the view is untransformed and partly on screen, the page size uses its
                // visible height, so a clipped view scrolls by what is actually shown.
                if (nestedScrollView.getMatrix().isIdentity() && nestedScrollView.getGlobalVisibleRect(rect)) {
                    height = rect.height();
                }
                // 4096 and 16908346 fall through to the forward paging below, 8192 and 16908344
                // page backward, and any other action returns false.
                if (action != 4096) {
                    if (action == 8192 || action == 16908344) {
                        int paddingBottom = (height - nestedScrollView.getPaddingBottom()) - nestedScrollView.getPaddingTop();
                        // Example: height 600, padding 50 and 50, scrollY 300 gives a page of 500
                        // and a target of max(-200, 0) = 0, so the view scrolls by -300.
                        int max = Math.max(nestedScrollView.getScrollY() - paddingBottom, 0);
                        if (max != nestedScrollView.getScrollY()) {
                            // The x delta of minus scrollX also resets any horizontal offset to 0.
                            nestedScrollView.smoothScrollBy(0 - nestedScrollView.getScrollX(), max - nestedScrollView.getScrollY());
                        } else {
                            // Already at the top, so nothing scrolls and the action reports false.
                            z = false;
                        }
                        return z;
                    } else if (action != 16908346) {
                        return false;
                    }
                }
                int paddingBottom2 = (height - nestedScrollView.getPaddingBottom()) - nestedScrollView.getPaddingTop();
                // Example: scrollY 300, page 500, range 530 gives min(800, 530) = 530, a scroll of
                // 230; a view already at 530 returns false.
                int min = Math.min(nestedScrollView.getScrollY() + paddingBottom2, scrollRange(nestedScrollView));
                if (min != nestedScrollView.getScrollY()) {
                    nestedScrollView.smoothScrollBy(0 - nestedScrollView.getScrollX(), min - nestedScrollView.getScrollY());
                } else {
                    z = false;
                }
                return z;
            default:
                return super.performAccessibilityAction(view, action, arguments);
        }
    }
}
