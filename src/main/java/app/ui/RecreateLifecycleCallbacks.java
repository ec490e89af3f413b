package app.ui;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Registered on the application while an activity is recreated below API 28. token is the token
 * of the activity being recreated, set once the relaunch is queued; the activity is forgotten when
 * it is destroyed.
 */
public final class RecreateLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    public Activity activity;
    public Object token;

    public RecreateLifecycleCallbacks(Activity activity) {
        this.activity = activity;
    }

    /**
     * Only the destroy callback does anything; the others are empty.
     */
    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
    }

    @Override
    public final void onActivityResumed(Activity activity) {
    }

    @Override
    public final void onActivityPaused(Activity activity) {
    }

    @Override
    public final void onActivityStopped(Activity activity) {
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        // Cleared only for the tracked activity; destroy events of other activities pass through.
        // Dropping the reference keeps the still-registered callbacks from holding a destroyed
        // activity.
        if (this.activity == activity) {
            this.activity = null;
        }
    }
}
