package app.ui;

/**
 * Stream timing: the sample rate in Hz and the total number of samples.
 */
public final class Timing {
    public int sampleRate;
    /**
     * Duration in seconds is sampleCount / sampleRate. Example: 441,000 samples at 44,100 Hz is 10
     * s.
     */
    public long sampleCount;
}
