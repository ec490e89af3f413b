/*
 * Wraps an observer of ObservedData whose shouldBeActive always returns true, so it never reports
 * itself inactive.
 */
package app.ui;

public final class LifecycleCallbackHolder extends ObserverHolder {
    public LifecycleCallbackHolder(ObservedData liveData, androidx.lifecycle.Observer observationCallback) {
        super(liveData, observationCallback);
    }

    @Override
    public final boolean shouldBeActive() {
        return true;
    }
}
