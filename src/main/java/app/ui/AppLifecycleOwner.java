package app.ui;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

/**
 * The lifecycle of the whole app: counts its started and resumed activities, and sends ON_PAUSE and
 * ON_STOP once none is left (ActivityTaskRunnable kind 28).
 */
public final class AppLifecycleOwner implements LifecycleOwner {
    public final LifecycleRegistry registry = new LifecycleRegistry(this);
    public int startedCount;
    public int resumedCount;
    /**
     * True until an activity starts or resumes: at launch nothing is running, so no pause or stop
     * is owed yet.
     */
    public boolean pauseSent = true;
    public boolean stopSent = true;

    @Override
    public final Lifecycle getLifecycle() {
        return this.registry;
    }
}
