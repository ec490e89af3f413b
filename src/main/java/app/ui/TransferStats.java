package app.ui;

/**
 * Bandwidth estimate state (media3 DefaultBandwidthMeter): the network state, the current estimate
 * and the running sample counters; StateTransition updates it under this object's lock.
 */
public final class TransferStats {
    /** The estimate, in bits per second, used for a network state before any sample. */
    public static final long INITIAL_ESTIMATE = 1000000L;
    /**
     * Lock object: StateTransition updates the fields below while holding it.
     */
    public final Object clock = new Object();
    public final PercentileWindow percentile = new PercentileWindow();
    public int state;
    public boolean allowStateChange;
    public long estimate;
    public int activeCount;
    public long sampleStartMs;
    public long sampleBytes;
    public long totalBytes;
    public long totalElapsedMs;
    public int lastElapsedMs;
    public long lastBytes;
    public long lastEstimate;

    /**
     * Every state gets the same value; the state argument is not read.
     */
    public final long initialEstimateFor(int state) {
        return INITIAL_ESTIMATE;
    }

    /** Records the last sample: its elapsed time, its byte count and the estimate after it. */
    public final void notifySample(int elapsedMs, long bytes, long estimate) {
        // The three values are written without taking the clock lock.
        this.lastElapsedMs = elapsedMs;
        this.lastBytes = bytes;
        this.lastEstimate = estimate;
    }
}
