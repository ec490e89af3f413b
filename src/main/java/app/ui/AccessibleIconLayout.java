package app.ui;

import android.content.Context;
import android.view.accessibility.AccessibilityManager;
import android.widget.LinearLayout;

import androidx.core.view.accessibility.AccessibilityManagerCompat;

/**
 * The end-icon area of a text field, with the accessibility manager it listens to for touch
 * exploration changes.
 */
public class AccessibleIconLayout extends LinearLayout {
    /**
     * Both fields start null; the listener is kept next to the manager it is registered with.
     */
    public AccessibilityManager accessibilityManager;
    public AccessibilityManagerCompat.TouchExplorationStateChangeListener touchExplorationListener;

    public AccessibleIconLayout(Context context) {
        super(context);
    }
}
