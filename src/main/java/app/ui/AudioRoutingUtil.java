/*
 * Applies a preferred audio output device to a sink, which must be a TrackAudioOutput or the cast
 * throws. The device is stored on the output, then passed to the routing handler and to the
 * current AudioTrack when each of these exists.
 */
package app.ui;

import android.media.AudioDeviceInfo;
import android.media.AudioTrack;

public abstract class AudioRoutingUtil {
    public static void applyAudioDevice(androidx.media3.exoplayer.audio.AudioSink this_, Object audioDeviceInfo) {
        AudioDeviceInfo info = (AudioDeviceInfo) audioDeviceInfo;
        TrackAudioOutput output = (TrackAudioOutput) this_;
        // A null device clears the stored preference. It is assigned first, so the AudioTrack call
        // below gets the new value.
        output.preferredDevice = info == null ? null : new PreferredDevice(info);
        RoutingHandler routingHandler = output.routingHandler;
        if (routingHandler != null) {
            routingHandler.setDevice(info);
        }
        AudioTrack audioTrack = output.audioTrack;
        if (audioTrack != null) {
            AndroidView.setPreferredDevice(audioTrack, output.preferredDevice);
        }
    }
}
