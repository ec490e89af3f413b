/*
 * Moves a shared TransferStats to a new state under its monitor. When the new state is measured,
 * it reports the current sample with a fresh estimate and then resets the sample counters and the
 * percentile window.
 */
package app.ui;

import android.os.SystemClock;

public final class StateTransition {
    public final TransferStats session;

    public StateTransition(TransferStats session) {
        this.session = session;
    }

    public void setState(int newState) {
        TransferStats sessionRef = this.session;
        synchronized (sessionRef) {
            int currentState = sessionRef.state;

            // Once any state other than 0 is set, later changes are ignored unless
            // allowStateChange is true.
            if (currentState != 0 && !sessionRef.allowStateChange) {
                return;
            }

            if (currentState == newState) {
                return;
            }

            sessionRef.state = newState;

            // States 0, 1 and 8 are recorded, but they skip the estimate reset and the sample
            // report.
            if (newState == 1 || newState == 0 || newState == 8) {
                return;
            }

            sessionRef.estimate = sessionRef.initialEstimateFor(newState);

            sessionRef.clock.getClass();
            long nowMs = SystemClock.elapsedRealtime();

            int durationSinceLastStateChange = 0;
            // Elapsed time counts only while transfers are active; otherwise the sample reports 0
            // ms. The difference is narrowed to int.
            if (sessionRef.activeCount > 0) {
                durationSinceLastStateChange = (int) (nowMs - sessionRef.sampleStartMs);
            }

            sessionRef.notifySample(durationSinceLastStateChange, sessionRef.sampleBytes, sessionRef.estimate);

            sessionRef.sampleStartMs = nowMs;
            sessionRef.sampleBytes = 0L;
            sessionRef.totalBytes = 0L;
            sessionRef.totalElapsedMs = 0L;

            PercentileWindow tracker = sessionRef.percentile;
            tracker.samples.clear();
            tracker.order = -1;
            tracker.nextIndex = 0;
            tracker.weightSum = 0;
        }
    }
}
