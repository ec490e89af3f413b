package app.ui;

import android.media.AudioAttributes;

public abstract class AudioAttributesHelper {
    /**
     * Passes i through unchanged as the usage value for the builder.
     */
    public static void setAudioUsage(AudioAttributes.Builder builder, int i) {
        AudioBuilderCompat.setAudioUsage(builder, i);
    }
}
