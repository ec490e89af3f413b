package app.ui;

import android.content.Context;

/** Uploads the crash reports queued by an earlier run (kind 1), then lets the next upload start. */
public final class ReportSenderTask implements Runnable {
    public final Context context;
    public final int kind;

    public ReportSenderTask(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public final void run() {
        try {
            CrashReporter.uploadPendingReports(context);
        } finally {
            CrashReporter.sending.set(false);
        }
    }
}
