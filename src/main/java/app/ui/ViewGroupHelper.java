/*
 * Static forwarders to two ViewGroup methods: looking up the child drawing order and suppressing
 * layout.
 */
package app.ui;

import android.view.ViewGroup;

public abstract class ViewGroupHelper {
    public static int drawingOrderOf(ViewGroup viewGroup, int n) {
        return viewGroup.getChildDrawingOrder(n);
    }

    public static void setLayoutSuppressed(ViewGroup viewGroup, boolean b) {
        viewGroup.suppressLayout(b);
    }
}
