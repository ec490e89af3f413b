package app.ui;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.view.Display;
import android.view.Surface;

import androidx.media3.common.util.Log;

/**
 * Frame release timing against the display: the frame count and the anchor that release times
 * are predicted from, the display's vsync period and offset, and the frame rate set on the output
 * surface (API 30 and up).
 */
public final class SyncClock {
    public final FrameSampler sampler = new FrameSampler();
    /** Null without a display service; then there is no vsync sampling either. */
    public final DisplayChangeListener displayListener;
    public final RefreshHandler refreshHandler;
    public boolean started;
    public Surface surface;
    /** -1 when unknown. */
    public float formatFrameRate = -1.0f;
    public float surfaceMediaFrameRate = -1.0f;
    public float surfacePlaybackFrameRate;
    public float playbackSpeed = 1.0f;
    /**
     * This value marks the period as unknown, the same value set when the display cannot be
     * queried.
     */
    public long vsyncDurationNs = -9223372036854775807L;
    public long vsyncOffsetNs = -9223372036854775807L;
    public long frameIndex;
    public long pendingFrameIndex = -1L;
    public long pendingReleaseTimeNs;
    public long lastFrameIndex = -1L;
    public long lastReleaseTimeNs;

    public SyncClock(Context context) {
        // A null context gives no display manager. The application context is used so the clock
        // holds no activity.
        DisplayManager displayManager = context == null ? null : (DisplayManager) context.getApplicationContext().getSystemService(Context.DISPLAY_SERVICE);
        this.displayListener = displayManager == null ? null : new DisplayChangeListener(this, displayManager);
        // refreshHandler exists only with a display listener; the two are null together.
        this.refreshHandler = this.displayListener == null ? null : RefreshHandler.INSTANCE;
    }

    /** Takes the vsync period from the display's refresh rate, with the offset at 80% of it. */
    public static void updateDisplay(SyncClock clock, Display display) {
        if (display != null) {
            // Example: 60 Hz gives 1e9 / 60 = 16,666,666 ns. The offset is then 16,666,666 * 80 /
            // 100 = 13,333,332 ns.
            clock.vsyncDurationNs = (long) (1.0E9d / display.getRefreshRate());
            // Multiplying before dividing keeps the integer result exact to the nanosecond.
            clock.vsyncOffsetNs = clock.vsyncDurationNs * 80L / 100L;
        } else {
            Log.w("VideoFrameReleaseHelper", "Unable to query display refresh rate");
            clock.vsyncDurationNs = -9223372036854775807L;
            clock.vsyncOffsetNs = -9223372036854775807L;
        }
    }

    /**
     * Takes the estimated frame rate once the frames are synced, else the format's. A change is
     * passed on when it is at least 0.02 fps (over 5 s of matched frames) or 1 fps; an unknown rate
     * only after 30 frames without sync.
     */
    public void updateFrameRate() {
        // Surface frame rates exist only from API 30, and only with a surface to set them on.
        if (Build2.SDK_INT < 30 || this.surface == null) {
            return;
        }
        SampleWindow current = this.sampler.current;
        boolean synced = current.isSynced();
        float rate = this.formatFrameRate;
        if (synced) {
            // The average frame duration over matched frames gives the rate. Example: 33,333,333
            // ns per frame gives 30.0 fps.
            long frameDurationNs = current.matchedFrameCount == 0L ? 0L : current.matchedDurationNs / current.matchedFrameCount;
            rate = (float) (1.0E9d / frameDurationNs);
        }
        if (rate == this.surfaceMediaFrameRate) {
            return;
        }
        boolean update;
        if (rate != -1.0f && this.surfaceMediaFrameRate != -1.0f) {
            // Small differences count only when estimated over at least 5 s. Example: 29.97
            // against 30.00 differs by 0.03, which passes with 5 s of sync but not otherwise.
            float threshold = synced && current.matchedDurationNs >= 5000000000L ? 0.02f : 1.0f;
            update = Math.abs(rate - this.surfaceMediaFrameRate) >= threshold;
        } else if (rate != -1.0f) {
            update = true;
        } else {
            // An unknown rate replaces a known one only after 30 frames without sync, so a short
            // loss of sync keeps the rate.
            update = this.sampler.framesWithoutSync >= 30;
        }
        if (update) {
            this.surfaceMediaFrameRate = rate;
            updateSurfaceRate(false);
        }
    }

    /** Sets the media frame rate times the speed on the surface while started, else 0. */
    public void updateSurfaceRate(boolean force) {
        if (Build2.SDK_INT < 30 || this.surface == null) {
            return;
        }
        float rate = 0.0f;
        // 0 tells the platform there is no frame rate preference; it is used when stopped or the
        // rate is unknown.
        if (this.started && this.surfaceMediaFrameRate != -1.0f) {
            // Example: 30 fps at speed 2.0 gives 60.
            rate = this.surfaceMediaFrameRate * this.playbackSpeed;
        }
        // force sends the rate even when it matches the last one set.
        if (!force && this.surfacePlaybackFrameRate == rate) {
            return;
        }
        this.surfacePlaybackFrameRate = rate;
        VideoFrameRateHelper.setSurfaceFrameRate(this.surface, rate);
    }

    public void clearSurfaceRate() {
        // Nothing is cleared when the surface already has 0.
        if (Build2.SDK_INT < 30 || this.surface == null || this.surfacePlaybackFrameRate == 0.0f) {
            return;
        }
        this.surfacePlaybackFrameRate = 0.0f;
        VideoFrameRateHelper.setSurfaceFrameRate(this.surface, 0.0f);
    }
}
