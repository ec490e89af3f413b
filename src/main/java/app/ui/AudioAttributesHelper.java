package app.ui;

import android.media.AudioAttributes;

public abstract class AudioAttributesHelper {
    /**
     * Passes allowedCapturePolicy through unchanged as the builder's allowed capture policy.
     */
    public static void setAllowedCapturePolicy(AudioAttributes.Builder builder, int allowedCapturePolicy) {
        AudioBuilderCompat.setAllowedCapturePolicy(builder, allowedCapturePolicy);
    }
}
