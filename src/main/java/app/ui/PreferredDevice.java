package app.ui;

import android.media.AudioDeviceInfo;

/**
 * The audio output device chosen for playback.
 */
public final class PreferredDevice {
    /**
     * Holds the device as given; nothing here checks that it is still connected.
     */
    public final AudioDeviceInfo audioDeviceInfo;

    public PreferredDevice(AudioDeviceInfo audioDeviceInfo) {
        this.audioDeviceInfo = audioDeviceInfo;
    }
}
