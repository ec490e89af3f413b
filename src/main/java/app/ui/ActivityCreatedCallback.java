package app.ui;

import android.app.Activity;
import android.os.Bundle;

public final class ActivityCreatedCallback extends ActivityLifecycleCallback {
    @Override // app.ui.ActivityLifecycleCallback, android.app.Application.ActivityLifecycleCallbacks
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // Throws on a null activity before anything is injected.
        KotlinIntrinsics.checkNotNullParameter(activity, "activity");
        int i = LifecycleReporter.reportMode;
        // Runs on every activity creation.
        LifecycleReporterCompanion.injectIfNeeded(activity);
    }
}
