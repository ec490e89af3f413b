package app.ui;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * kind picks what is saved: result registry state, a stop pass, or a dispatcher's state.
 */
public final class StateSaver implements BundleProvider {
    public final int kind;
    public final Object source;

    public StateSaver(Object obj, int i) {
        this.kind = i;
        this.source = obj;
    }

    @Override // app.ui.BundleProvider
    public final Bundle saveState() {
        switch (this.kind) {
            case 0:
                ComponentHost host = (BaseActivity) this.source;
                Bundle bundle = new Bundle();
                ActivityResultRegistry activityResultRegistry = host.resultRegistry;
                activityResultRegistry.getClass();
                // Codes and keys are read back to back from the same map, so index i of each list
                // pairs up.
                bundle.putIntegerArrayList("KEY_COMPONENT_ACTIVITY_REGISTERED_RCS", new ArrayList<>(activityResultRegistry.keyToCode.values()));
                bundle.putStringArrayList("KEY_COMPONENT_ACTIVITY_REGISTERED_KEYS", new ArrayList<>(activityResultRegistry.keyToCode.keySet()));
                bundle.putStringArrayList("KEY_COMPONENT_ACTIVITY_LAUNCHED_KEYS", new ArrayList<>(activityResultRegistry.launchedKeys));
                // Copied, so later changes to pending results do not alter the saved bundle.
                bundle.putBundle("KEY_COMPONENT_ACTIVITY_PENDING_RESULT", new Bundle(activityResultRegistry.pendingResults));
                return bundle;
            case 1:
                BaseActivity baseActivity = (BaseActivity) this.source;
                // Repeats until markStopped returns false; ON_STOP is sent only after that.
                while (BaseActivity.markStopped(((ActivityHost) baseActivity.fragments.host).fragmentManager)) {
                }
                baseActivity.lifecycle.handleEvent(LifecycleEvent.ON_STOP);
                return new Bundle();
            default:
                return ((LifecycleDispatcher) this.source).saveAllState();
        }
    }
}
