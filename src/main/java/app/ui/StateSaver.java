/*
 * Saved-state provider whose saveState work depends on kind. Kind 0 writes the activity's
 * ActivityResultRegistry state into a new Bundle. Kind 1 marks fragments stopped, moves the
 * activity lifecycle to ON_STOP and returns an empty Bundle. Any other kind returns
 * LifecycleDispatcher.saveAllState().
 */
package app.ui;

import android.os.Bundle;

import androidx.activity.result.ActivityResultRegistry;
import androidx.lifecycle.Lifecycle;
import androidx.savedstate.SavedStateRegistry;

import java.util.ArrayList;

public final class StateSaver implements SavedStateRegistry.SavedStateProvider {
    public final int kind;
    public final Object source;

    public StateSaver(Object obj, int i) {
        this.kind = i;
        this.source = obj;
    }

    @Override // androidx.savedstate.SavedStateRegistry.SavedStateProvider
    public final Bundle saveState() {
        switch (this.kind) {
            case 0:
                androidx.activity.ComponentActivity host = (BaseActivity) this.source;
                Bundle bundle = new Bundle();
                ActivityResultRegistry activityResultRegistry = host.getActivityResultRegistry();
                activityResultRegistry.getClass();
                activityResultRegistry.onSaveInstanceState(bundle);
                return bundle;
            case 1:
                BaseActivity baseActivity = (BaseActivity) this.source;
                // The call does all the work and repeats until it returns false.
                while (BaseActivity.markStopped(baseActivity.getSupportFragmentManager())) {
                }
                ((androidx.lifecycle.LifecycleRegistry) baseActivity.getLifecycle()).handleLifecycleEvent(Lifecycle.Event.ON_STOP);
                return new Bundle();
            default:
                return ((LifecycleDispatcher) this.source).saveAllState();
        }
    }
}
