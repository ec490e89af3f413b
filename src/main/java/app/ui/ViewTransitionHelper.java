/*
 * Static forwarder to View.setTransitionVisibility for the given view and value.
 */
package app.ui;

import android.view.View;

public abstract class ViewTransitionHelper {
    public static void setTransitionVisible(View view, int n) {
        view.setTransitionVisibility(n);
    }
}
