package app.ui;

import android.widget.AbsListView;

/**
 * Helpers for working with AbsListViews.
 */
public abstract class AbsListViewUtils {

    /**
     * Queries the child selection enabled state, intended for the AbsListView case.
     *
     * @param view AbsListView instance
     * @return child selection enabled
     */
    public static boolean isChildSelectionEnabled(AbsListView view) {
        // No null check: a null view throws NullPointerException. Each call reads or sets the view
        // directly.
        return view.isSelectedChildViewEnabled();
    }

    /**
     * Calls setSelectedChildViewEnabled() on the view.
     *
     * @param view AbsListView instance
     * @param enabled New child selection enabled state
     */
    public static void setChildSelectionEnabled(AbsListView view, boolean enabled) {
        view.setSelectedChildViewEnabled(enabled);
    }
}
