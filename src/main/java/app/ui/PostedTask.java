package app.ui;

import android.app.Application;

/**
 * A main-thread step of an activity recreation below API 28. Kind 1 hands the lifecycle callbacks
 * (first) the token of the activity being recreated (second); kind 2 unregisters the callbacks
 * (second) from the application (first).
 */
public final class PostedTask implements Runnable {
    public final Object first;
    public final Object second;
    public final int kind;

    /**
     * unused is ignored.
     */
    public PostedTask(Object first, Object second, int kind, boolean unused) {
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 1:
                ((RecreateLifecycleCallbacks) this.first).token = this.second;
                return;
            // Every kind other than 1 unregisters. first must be the Application and second the
            // callbacks.
            default:
                ((Application) this.first).unregisterActivityLifecycleCallbacks((RecreateLifecycleCallbacks) this.second);
                return;
        }
    }
}
