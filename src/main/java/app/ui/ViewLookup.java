package app.ui;

import android.view.View;

/**
 * View-binding lookup of a view by id under a root view; see {@link IoUtils#findChildViewById}.
 */
public final class ViewLookup {

    private ViewLookup() {
    }

    /** Same as {@link IoUtils#findChildViewById(View, int)}. */
    public static View findById(View rootView, int id) {
        // Named findById, but it behaves exactly like the other findChildViewById wrappers.
        return IoUtils.findChildViewById(rootView, id);
    }
}
