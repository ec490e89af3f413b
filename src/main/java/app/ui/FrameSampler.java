package app.ui;

/**
 * Estimates a video's fixed frame rate from its frame times: the current window, and a candidate
 * window that replaces it when the candidate syncs and the current one does not.
 */
public final class FrameSampler {
    public SampleWindow current = new SampleWindow();
    public SampleWindow candidate = new SampleWindow();
    public boolean candidateActive;
    /**
     * Long.MIN_VALUE + 1, media3's C.TIME_UNSET: no frame time has been seen yet.
     */
    public long lastFrameTimeNs = -9223372036854775807L;
    public int framesWithoutSync;
}
