package app.ui;

import android.view.View;
import android.view.WindowInsets;

import net.garmerio.userapp.R;

/**
 * Below API 30, hands the insets to the insets-animation callback stored in the view's tag.
 */
public final class LegacyInsetsDispatcher {
    public static void dispatch(WindowInsets windowInsets, View view) {
        // Without a tag nothing happens, and the callback's returned insets are discarded either
        // way. A tag of another type throws ClassCastException.
        View.OnApplyWindowInsetsListener callback = (View.OnApplyWindowInsetsListener) view.getTag(R.id.tag_window_insets_animation_callback);
        if (callback != null) {
            callback.onApplyWindowInsets(view, windowInsets);
        }
    }
}
