package app.ui;

import android.media.AudioAttributes;

/**
 * The API 29 audio attributes builder call (media3 AudioAttributes.Api29).
 */
public final class AudioBuilderCompat {
    private AudioBuilderCompat() {
    }

    /** Sets the allowed capture policy on the builder (API 29+). */
    public static void setAllowedCapturePolicy(AudioAttributes.Builder builder, int allowedCapturePolicy) {
        // Calls the API 29 method directly; callers must check the SDK level first.
        builder.setAllowedCapturePolicy(allowedCapturePolicy);
    }
}
