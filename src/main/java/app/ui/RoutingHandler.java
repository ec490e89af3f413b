package app.ui;

import android.media.AudioDeviceInfo;

/**
 * Follows the routing of an AudioTrack; keeps the device it is told to route to.
 */
public final class RoutingHandler {
    public AudioDeviceInfo device;

    /**
     * Replaces any earlier device; null is stored as given.
     */
    public final void setDevice(AudioDeviceInfo device) {
        this.device = device;
    }
}
