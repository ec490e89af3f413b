/*
 * Runs when an activity is created: it requires a non-null activity and installs the androidx
 * lifecycle ReportFragment into it through injectIfNeededIn.
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;

public final class ActivityCreatedCallback extends ActivityLifecycleCallback {
    @Override // app.ui.ActivityLifecycleCallback, android.app.Application.ActivityLifecycleCallbacks
    public void onActivityCreated(Activity activity, Bundle bundle) {
        KotlinIntrinsics.checkNotNullParameter(activity, "activity");
        androidx.lifecycle.ReportFragment.Companion companion = androidx.lifecycle.ReportFragment.Companion;
        companion.injectIfNeededIn(activity);
    }
}
