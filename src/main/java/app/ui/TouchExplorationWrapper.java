package app.ui;

import android.view.accessibility.AccessibilityManager;

import androidx.core.view.accessibility.AccessibilityManagerCompat;

/**
 * Adapts a compat touch exploration listener to the platform one; two wrappers of the same
 * listener are equal, so a fresh wrapper can remove one added earlier.
 */
public final class TouchExplorationWrapper implements AccessibilityManager.TouchExplorationStateChangeListener {
    public final AccessibilityManagerCompat.TouchExplorationStateChangeListener listener;

    public TouchExplorationWrapper(AccessibilityManagerCompat.TouchExplorationStateChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TouchExplorationWrapper)) {
            return false;
        }
        // Equality goes by the wrapped listener, so a new wrapper around it matches one registered
        // earlier.
        return this.listener.equals(((TouchExplorationWrapper) obj).listener);
    }

    @Override
    public final int hashCode() {
        // Matches equals: equal wrappers share the listener's hash, as hashed collections require.
        return this.listener.hashCode();
    }

    @Override
    public final void onTouchExplorationStateChanged(boolean enabled) {
        // Forwards the state unchanged to the wrapped listener.
        this.listener.onTouchExplorationStateChanged(enabled);
    }
}
