package app.ui;

import android.app.Activity;

/**
 * What every screen does after setting FLAG_SECURE on its window, on Android 13 (API 33) and
 * later, in onCreate and again in onResume: keeps the screen's content out of the screenshot
 * shown in the recent-apps overview (Activity.setRecentsScreenshotEnabled(false), an API 33
 * method, which is why the callers check the SDK version first).
 */
public final class EdgeToEdgeHelper {

    private EdgeToEdgeHelper() {
    }

    public static void apply(Activity activity) {
        // Neither sets FLAG_SECURE nor checks the SDK version; both are left to the caller.
        activity.setRecentsScreenshotEnabled(false);
    }

    /** Same as {@link #apply(Activity)}. */
    public static void applyEdgeToEdge(Activity activity) {
        // All four names do the same thing, so any of them can be called.
        apply(activity);
    }

    /** Same as {@link #apply(Activity)}. */
    public static void enable(Activity activity) {
        apply(activity);
    }

    /** Same as {@link #apply(Activity)}. */
    public static void enableEdgeToEdge(Activity activity) {
        apply(activity);
    }
}
