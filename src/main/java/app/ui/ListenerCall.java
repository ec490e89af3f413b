/*
 * A listener event that hands each Player.Listener a media3 VideoSize built from this app
 * VideoSize's width, height, rotation and pixel ratio.
 */
package app.ui;

import androidx.media3.common.Player;
import androidx.media3.common.util.ListenerSet;

/**
 * Tells one player listener the new size of the video.
 */
public final class ListenerCall implements ListenerSet.Event<Player.Listener> {
    private final VideoSize videoSize;

    public ListenerCall(VideoSize videoSize) {
        this.videoSize = videoSize;
    }

    @Override
    public void invoke(Player.Listener listener) {
        listener.onVideoSizeChanged(new androidx.media3.common.VideoSize(videoSize.width, videoSize.height, videoSize.unappliedRotationDegrees, videoSize.pixelWidthHeightRatio));
    }
}
