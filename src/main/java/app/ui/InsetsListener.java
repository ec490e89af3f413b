package app.ui;

import android.view.View;

/**
 * Given a view, its insets and its initial padding, returns the InsetsSource to use.
 */
public interface InsetsListener {
    InsetsSource applyInsets(View view, InsetsSource insetsSource, InitialPadding initialPadding);
}
