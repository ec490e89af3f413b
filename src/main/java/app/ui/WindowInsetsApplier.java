package app.ui;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import java.util.WeakHashMap;

/**
 * Adapts platform insets to the compat type and forwards them to the listener, with extra dispatch
 * for API levels below 30.
 */
public final class WindowInsetsApplier implements View.OnApplyWindowInsetsListener {
    public final InsetsListener listener;
    public final View view;
    public CompatInsets lastInsets;

    public WindowInsetsApplier(View view, InsetsListener listener) {
        this.view = view;
        this.listener = listener;
        this.lastInsets = null;
    }

    @Override
    public WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
        int i = Build.VERSION.SDK_INT;
        CompatInsets compatInsets = CompatInsets.fromPlatform(view, windowInsets);
        InsetsListener insetsListener = this.listener;
        // Below API 30 insets are also dispatched to children the older way; an unchanged value
        // skips storing lastInsets and requesting a new apply pass, which avoids an endless loop
        // of re-requests.
        if (i < 30) {
            LegacyInsetsDispatcher.dispatch(windowInsets, this.view);
            if (compatInsets.equals(this.lastInsets)) {
                return insetsListener.onApplyInsets(view, compatInsets).toPlatform();
            }
        }
        this.lastInsets = compatInsets;
        CompatInsets resultInsets = insetsListener.onApplyInsets(view, compatInsets);
        if (i >= 30) {
            return resultInsets.toPlatform();
        }
        WeakHashMap weakHashMap = ViewRegistry.viewMap;
        // Requests another apply pass only below API 30, after a change.
        InsetsRequester.requestApplyInsets(view);
        return resultInsets.toPlatform();
    }
}
