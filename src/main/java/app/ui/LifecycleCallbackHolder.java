package app.ui;

import androidx.lifecycle.LiveData;

/**
 * shouldBeActive always returns true, so the observer gets updates whatever the lifecycle state.
 */
public final class LifecycleCallbackHolder extends ObserverHolder {
    public LifecycleCallbackHolder(LiveData liveData, DataObserver observationCallback) {
        super(liveData, observationCallback);
    }

    @Override
    public final boolean shouldBeActive() {
        return true;
    }
}
