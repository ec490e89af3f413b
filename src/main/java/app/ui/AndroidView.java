package app.ui;

import android.media.AudioTrack;

/**
 * Platform calls for audio output (media3 DefaultAudioSink.Api23).
 */
public final class AndroidView {
    private AndroidView() {
    }

    /** Routes the track to the preferred device; null routes it to the default device. */
    public static void setPreferredDevice(AudioTrack audioTrack, PreferredDevice preferredDevice) {
        // AudioTrack.setPreferredDevice needs API 23. Passing null clears any earlier preference.
        audioTrack.setPreferredDevice(preferredDevice == null ? null : preferredDevice.audioDeviceInfo);
    }
}
