package app.ui;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.media3.ui.PlayerView;

/**
 * The views of activity_video_player that the player screen keeps: the root, the loading overlay,
 * the back button, the content title, the header, the status line, the toolbar title and the
 * player view.
 */
public final class VideoPlayerBinding {
    /**
     * root is the layout's top view, the one to pass to setContentView.
     */
    public final LinearLayout root;
    public final LinearLayout loadingOverlay;
    public final ImageView backButton;
    public final TextView contentTitle;
    public final LinearLayout header;
    public final TextView status;
    public final TextView toolbarTitle;
    public final PlayerView playerView;

    /**
     * This class has no inflate method; the caller must supply the views from
     * activity_video_player.
     */
    public VideoPlayerBinding(LinearLayout root, LinearLayout loadingOverlay, ImageView backButton, TextView contentTitle, LinearLayout header, TextView status, TextView toolbarTitle, PlayerView playerView) {
        this.root = root;
        this.loadingOverlay = loadingOverlay;
        this.backButton = backButton;
        this.contentTitle = contentTitle;
        this.header = header;
        this.status = status;
        this.toolbarTitle = toolbarTitle;
        this.playerView = playerView;
    }
}
