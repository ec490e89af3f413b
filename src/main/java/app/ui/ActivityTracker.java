/*
 * Writes to the crash reporter on three lifecycle events (created, resumed and destroyed), each
 * tagged with the activity's simple class name. The other events are left empty.
 */
package app.ui;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/** Leaves each screen change in the crash breadcrumbs and names the screen in front in the crash context. */
public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        CrashReporter.addBreadcrumb("activity_created " + activity.getClass().getSimpleName());
    }

    @Override
    public final void onActivityStarted(Activity activity) {
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        // The context value is set on every resume, so it always names the screen resumed most
        // recently, even when going back to an earlier one.
        CrashReporter.setContextValue("current_activity", activity.getClass().getSimpleName());
        CrashReporter.addBreadcrumb("activity_resumed " + activity.getClass().getSimpleName());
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
        CrashReporter.addBreadcrumb("activity_destroyed " + activity.getClass().getSimpleName());
    }
}
