/*
 * Sets up process-wide state at startup. It stores the application context for CrashReporter and
 * ApiTracker, installs a crash handler, starts the report sender thread and registers an
 * ActivityTracker.
 */
package net.garmerio.userapp;

import android.app.Application;
import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;

import app.ui.ActivityTracker;
import app.ui.CrashHandler;
import app.ui.CrashReporter;
import app.ui.ReportSenderTask;
import app.ui.KotlinIntrinsics;
import app.ui.ApiTracker;

public final class YuleApplication extends Application {
    @Override
    public final void onCreate() {
        super.onCreate();
        AtomicBoolean senderStarted = CrashReporter.sending;
        Context applicationContext = this.getApplicationContext();
        CrashReporter.appContext = applicationContext;
        ApiTracker apiBaseUrl = ApiTracker.INSTANCE;
        KotlinIntrinsics.checkNotNull(applicationContext);
        apiBaseUrl.init(applicationContext);
        // Captures the previous default handler before replacing it, and only while initialized is
        // false.
        if (!CrashReporter.initialized) {
            CrashReporter.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
            CrashReporter.initialized = true;
        }

        Context context = CrashReporter.appContext;
        // compareAndSet lets just one caller flip sending from false to true and start the sender.
        if (context != null && CrashReporter.sending.compareAndSet(false, true)) {
            new Thread(new ReportSenderTask(context, 1)).start();
        }

        this.registerActivityLifecycleCallbacks(new ActivityTracker());
    }
}
