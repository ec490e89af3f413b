/*
 * Shows a splash layout and opens MainActivity only after a minimum display time has passed and
 * either tokenLoaded or the fallback timeout is set. Two runnables posted to a main-thread handler
 * set initialized at 900 ms and fallbackReady at 2200 ms, and each then calls navigateIfReady.
 * Startup work is submitted to ServerSelector.EXECUTOR through an ActionRunnable carrying a
 * StartupCallback.
 */
package net.garmerio.userapp;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;

import app.ui.ActionRunnable;
import app.ui.ApiTracker;
import app.ui.BaseActivity;
import app.ui.EdgeToEdgeHelper;
import app.ui.ServerSelector;
import app.ui.StartupCallback;

public final class SplashActivity extends BaseActivity {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public boolean initialized;
    public boolean launched;
    public boolean tokenLoaded;
    public boolean fallbackReady;
    public final Runnable minSplashRunnable = new Runnable() {
        @Override public void run() {
            initialized = true;
            navigateIfReady();
        }
    };
    public final Runnable timeoutRunnable = new Runnable() {
        @Override public void run() {
            fallbackReady = true;
            navigateIfReady();
        }
    };

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Block screenshots and screen recording
        Window window = getWindow();
        if (window != null) {
            window.addFlags(android.view.WindowManager.LayoutParams.FLAG_SECURE);
        }
        if (Build.VERSION.SDK_INT >= 33) {
            EdgeToEdgeHelper.applyEdgeToEdge(this);
        }
        setContentView(R.layout.activity_splash);

        // Example: if tokenLoaded is set at 500 ms, navigation waits for the 900 ms runnable; if
        // it is never set, the 2200 ms timeout triggers navigation.
        handler.postDelayed(minSplashRunnable, 900L);
        handler.postDelayed(timeoutRunnable, 2200L);

        // Run startup work in the background
        StartupCallback callback = new StartupCallback(this, 1);
        ApiTracker.INSTANCE.init(this);
        ServerSelector.EXECUTOR.execute(new ActionRunnable(this, 10, callback));
    }

    @Override
    public final void onDestroy() {
        // Removing the pending runnables stops them from firing after the activity is destroyed.
        handler.removeCallbacks(minSplashRunnable);
        handler.removeCallbacks(timeoutRunnable);
        super.onDestroy();
    }

    public final void navigateIfReady() {
        if (launched || isFinishing() || isDestroyed() || !initialized || (!tokenLoaded && !fallbackReady)) return;
        // launched is set before startActivity, so a later call from the other runnable cannot
        // open MainActivity a second time.
        launched = true;
        startActivity(new Intent(this, MainActivity.class));
        finish();
        // Passing zero for both animations removes the transition between the splash and the main
        // screen.
        overridePendingTransition(0, 0);
    }
}
