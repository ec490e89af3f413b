package app.ui;

import android.media.AudioTrack;

/**
 * Audio sink writing to an AudioTrack (media3 DefaultAudioSink): its track, the preferred output
 * device and the routing handler.
 */
public class TrackAudioOutput {
    /**
     * Plain mutable fields with no accessors; callers read and assign them directly.
     */
    public AudioTrack audioTrack;
    public PreferredDevice preferredDevice;
    public RoutingHandler routingHandler;
}
