package app.ui;

import android.view.View;

/**
 * View-binding lookup of a view by id under a root view; see {@link IoUtils#findChildViewById}.
 */
public final class ViewBindingUtils {

    private ViewBindingUtils() {
    }

    /** Same as {@link IoUtils#findChildViewById(View, int)}. */
    public static View findChildViewById(View rootView, int id) {
        // Pure delegation; any change to lookup behaviour belongs in IoUtils.
        return IoUtils.findChildViewById(rootView, id);
    }
}
