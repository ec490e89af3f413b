/*
 * Sets a Surface's frame rate with compatibility 0 for a zero rate and 1 otherwise. An
 * IllegalStateException is logged as a warning instead of being thrown.
 */
package app.ui;

import android.view.Surface;

public abstract class VideoFrameRateHelper {
    public static void setSurfaceFrameRate(Surface surface, float f) {
        int i;
        if (f == 0.0f) {
            i = 0;
        } else {
            i = 1;
        }
        try {
            surface.setFrameRate(f, i);
        } catch (IllegalStateException e) {
            KotlinIntrinsics.logWarning("VideoFrameReleaseHelper", "Failed to call Surface.setFrameRate", e);
        }
    }
}
