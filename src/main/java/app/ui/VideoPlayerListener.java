/*
 * Maps Media3 player callbacks onto VideoPlayerActivity: errors go to showError, play and pause
 * changes set the status text, and playback state changes drive setLoadingState.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;

import net.garmerio.userapp.R;
import net.garmerio.userapp.VideoPlayerActivity;

/**
 * Player listener that updates the status overlay of {@link VideoPlayerActivity}.
 */
public final class VideoPlayerListener implements Player.Listener {
    public final VideoPlayerActivity activity;

    public VideoPlayerListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPlayerError(PlaybackException error) {
        // A null message, or one that is blank after trimming, falls back to the
        // video_player_failed string resource.
        String message = error.getLocalizedMessage();
        if (message == null) {
            message = "";
        }
        String trimmed = KotlinStrings.trim(message).toString();
        if (StringUtils.isBlank(trimmed)) {
            trimmed = activity.getString(R.string.video_player_failed);
        }
        activity.showError(trimmed);
    }

    @Override
    public final void onIsPlayingChanged(boolean isPlaying) {
        // Leave the status text alone while the loading overlay is shown.
        if (activity.binding.loadingOverlay.getVisibility() == View.VISIBLE) {
            return;
        }
        ((TextView) activity.binding.status).setText(isPlaying
                ? activity.getString(R.string.video_player_playing)
                : activity.getString(R.string.video_player_tap_to_play));
    }

    @Override
    public final void onPlaybackStateChanged(int state) {
        // Media3 states: 2 is STATE_BUFFERING, 3 is STATE_READY and 4 is STATE_ENDED; 1,
        // STATE_IDLE, leaves the loading state unchanged.
        if (state == 2) {
            activity.setLoadingState(activity.getString(R.string.video_player_loading), true);
        } else if (state == 3 || state == 4) {
            // Ready and ended both pass false with the playing text, so an ended video shows the
            // same text as one that is playing.
            activity.setLoadingState(activity.getString(R.string.video_player_playing), false);
        }
    }
}
