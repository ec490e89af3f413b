package app.ui;

import net.garmerio.userapp.SplashActivity;

/** Where the splash screen's startup work reports back, on the main thread. */
public final class StartupCallback {
    public final SplashActivity activity;
    public final int kind;

    public StartupCallback(SplashActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    /** Startup is done: the splash may open the main screen once its minimum time has passed. */
    public final void onLaunchState(LaunchState state) {
        // The flag is set before navigateIfReady so that check sees startup as done. The state
        // passed in is not read.
        activity.tokenLoaded = true;
        activity.navigateIfReady();
    }
}
