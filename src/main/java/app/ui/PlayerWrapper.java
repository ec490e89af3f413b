package app.ui;

import androidx.media3.common.MediaMetadata;

/**
 * A player's event listener, holding the player whose current metadata it reports.
 */
public final class PlayerWrapper {
    /**
     * Not final, so the listener can be pointed at another player.
     */
    public Player player;

    /** The player state the listener reads. */
    public static final class Player {
        public MediaMetadata metadata;
    }
}
