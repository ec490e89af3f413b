/*
 * Callback interface the player notifies when its metadata, tracks, StateInfo, playback parameters
 * or item list change, each method receiving the new value.
 */
package app.ui;

import androidx.media3.common.MediaMetadata;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Tracks;

import java.util.List;

/**
 * Receives the player's change events.
 */
public interface PlayerListener {
    void onMetadataChanged(MediaMetadata metadata);

    void onTracksChanged(Tracks tracks);

    void onStateInfoChanged(StateInfo stateInfo);

    void onParamsChanged(PlaybackParameters params);

    void onItemsChanged(List items);
}
