/*
 * Platform insets listener that wraps each WindowInsets as WindowInsetsCompat, hands it to an
 * AndroidX listener and returns that listener's output as platform insets. Below API 30 it first
 * calls LegacyInsetsDispatcher.dispatch and compares against the last insets seen: a repeat goes
 * straight to the listener, while new insets are stored, passed on and followed by
 * requestApplyInsets on the view. On API 30 and up lastInsets is still updated, but the comparison
 * and re-request are skipped.
 */
package app.ui;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import java.util.WeakHashMap;

public final class WindowInsetsApplier implements View.OnApplyWindowInsetsListener {
    public final androidx.core.view.OnApplyWindowInsetsListener listener;
    public final View view;
    public androidx.core.view.WindowInsetsCompat lastInsets;

    public WindowInsetsApplier(View view, androidx.core.view.OnApplyWindowInsetsListener listener) {
        this.view = view;
        this.listener = listener;
        this.lastInsets = null;
    }

    @Override
    public WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
        int i = Build.VERSION.SDK_INT;
        androidx.core.view.WindowInsetsCompat compatInsets = androidx.core.view.WindowInsetsCompat.toWindowInsetsCompat(windowInsets, view);
        androidx.core.view.OnApplyWindowInsetsListener insetsListener = this.listener;
        if (i < 30) {
            LegacyInsetsDispatcher.dispatch(windowInsets, this.view);
            // When the dispatch that requestApplyInsets below leads to brings the same insets,
            // this early return stops another request from being made.
            if (compatInsets.equals(this.lastInsets)) {
                return insetsListener.onApplyWindowInsets(view, compatInsets).toWindowInsets();
            }
        }
        this.lastInsets = compatInsets;
        androidx.core.view.WindowInsetsCompat resultInsets = insetsListener.onApplyWindowInsets(view, compatInsets);
        if (i >= 30) {
            return resultInsets.toWindowInsets();
        }
        WeakHashMap weakHashMap = ViewCompat2.viewMap;
        androidx.core.view.ViewCompat.requestApplyInsets(view);
        return resultInsets.toWindowInsets();
    }
}
