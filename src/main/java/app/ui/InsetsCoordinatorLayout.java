package app.ui;

import android.content.Context;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.WindowInsetsCompat;

/**
 * A CoordinatorLayout that keeps the last window insets it got and whether it draws the status
 * bar background behind a top inset.
 */
public class InsetsCoordinatorLayout extends CoordinatorLayout {
    /**
     * Null until insets are stored here.
     */
    public WindowInsetsCompat lastInsets;
    /**
     * Off by default, so no status bar background is drawn until it is set.
     */
    public boolean drawStatusBarBackground;

    public InsetsCoordinatorLayout(Context context) {
        super(context);
    }
}
