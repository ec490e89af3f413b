package app.ui;

import java.util.Arrays;

/**
 * The spacing of a run of frames: the spacing of its first two frames and how many later frames
 * matched it within 1 ms. It is synced once more than 15 frames were seen and none of the last 15
 * was an outlier.
 */
public final class SampleWindow {
    private long firstFrameTimeNs;
    private long firstFrameDurationNs;
    private long lastFrameTimeNs;
    private int outlierCount;
    public long frameCount;
    public long matchedFrameCount;
    public long matchedDurationNs;
    /** Whether each of the last 15 frames was an outlier, by frame number modulo 15. */
    public final boolean[] outlierFlags = new boolean[15];

    public boolean isSynced() {
        return this.frameCount > 15L && this.outlierCount == 0;
    }

    public void reset() {
        this.frameCount = 0L;
        this.matchedFrameCount = 0L;
        this.matchedDurationNs = 0L;
        this.outlierCount = 0;
        Arrays.fill(this.outlierFlags, false);
    }

    public void add(long frameTimeNs) {
        long count = this.frameCount;
        // After reset, frameCount 0 makes this call take a new first frame, so older times are
        // never read.
        if (count == 0L) {
            this.firstFrameTimeNs = frameTimeNs;
        } else if (count == 1L) {
            this.firstFrameDurationNs = frameTimeNs - this.firstFrameTimeNs;
            this.matchedDurationNs = this.firstFrameDurationNs;
            this.matchedFrameCount = 1L;
        } else {
            long durationNs = frameTimeNs - this.lastFrameTimeNs;
            // Slot is frame number mod 15, so frame 17 overwrites the verdict of frame 2 in slot
            // 2.
            int index = (int) (count % 15L);
            // A match is within 1,000,000 ns of the first spacing. Example: first 16,666,667 ns;
            // 17,500,000 matches, 18,000,000 is an outlier.
            if (Math.abs(durationNs - this.firstFrameDurationNs) <= 1000000L) {
                this.matchedFrameCount++;
                this.matchedDurationNs += durationNs;
                if (this.outlierFlags[index]) {
                    this.outlierFlags[index] = false;
                    this.outlierCount--;
                }
            } else if (!this.outlierFlags[index]) {
                this.outlierFlags[index] = true;
                this.outlierCount++;
            }
        }
        this.frameCount++;
        // Updated for outliers too, so each spacing is measured from the frame just before.
        this.lastFrameTimeNs = frameTimeNs;
    }
}
