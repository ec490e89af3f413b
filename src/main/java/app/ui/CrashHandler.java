/*
 * Handles an uncaught exception by first persisting a fatal crash report tagged with the thread
 * name, then passing the same thread and exception on to the stored default handler.
 */
package app.ui;

import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    @Override
    public final void uncaughtException(Thread thread, Throwable throwable) {
        AtomicBoolean sending = CrashReporter.sending;
        Object outcome;
        try {
            KotlinIntrinsics.checkNotNull(throwable);
            String name = thread.getName();
            // A thread with a null name is reported as unknown.
            String threadName = name == null ? "unknown" : name;
            CrashReporter.storePendingReport(CrashReporter.buildReport("fatal", "fatal", "uncaught", throwable, MapUtils.mapOf(new DateFilterOption("thread_name", threadName))), true);
            outcome = Unit.INSTANCE;
        } catch (Throwable t) {
            // Any failure while building or storing the report is captured rather than thrown, so
            // it is only logged and the chained default handler still runs.
            outcome = new FailedResult(t);
        }
        Throwable failure = ResultUtils.exceptionOrNull(outcome);
        if (failure != null) {
            Log.e("CrashReporter", "persist fatal report failed", failure);
        }
        Thread.UncaughtExceptionHandler uncaughtExceptionHandler = CrashReporter.defaultHandler;
        if (uncaughtExceptionHandler != null) {
            uncaughtExceptionHandler.uncaughtException(thread, throwable);
        }
    }
}
