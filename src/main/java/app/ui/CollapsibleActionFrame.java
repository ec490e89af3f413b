/*
 * Wraps any view in a FrameLayout created on that view's own context, keeping the same view typed
 * as a CollapsibleActionView.
 */
package app.ui;

import android.view.CollapsibleActionView;
import android.view.View;
import android.widget.FrameLayout;

public final class CollapsibleActionFrame extends FrameLayout implements Tagged {
    public final CollapsibleActionView collapsibleView;
    public CollapsibleActionFrame(View view) {
        super(view.getContext());
        // The cast throws ClassCastException when the wrapped view does not implement
        // CollapsibleActionView.
        this.collapsibleView = (CollapsibleActionView) view;
        addView(view);
    }
}
