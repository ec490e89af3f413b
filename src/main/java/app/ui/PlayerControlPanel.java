package app.ui;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Player controls with a settings menu shown in a popup: the menu rows' labels, the attached
 * player, and the two lists (speed and audio tracks) a row can open.
 */
public final class PlayerControlPanel extends FrameLayout {
    public PlayerHolder player;
    public Names names;
    public PopupWindow dialog;
    public View anchorView;
    public RecyclerView.Adapter defaultItem;
    public RecyclerView.Adapter overrideOption;

    public PlayerControlPanel(Context context) {
        super(context);
    }

    public static void dismissMenu(PlayerControlPanel controls) {
        // dialog must already be set when this is called.
        controls.dialog.dismiss();
    }

    /**
     * Sets the player's playback speed; nothing happens without a player or when it does not
     * support command 13 (speed and pitch).
     */
    public static void setPlaybackSpeed(PlayerControlPanel controls, float speed) {
        PlayerHolder playerHolder = controls.player;
        // The same holder is cast to both PlayerCapabilities and PlayerSession, so the attached
        // player must implement both.
        if (playerHolder != null && ((PlayerCapabilities) playerHolder).supportsCommand(13)) {
            ((PlayerSession) playerHolder).setPlaybackSpeed(speed);
        }
    }

    /**
     * Shows the given list in the settings popup, anchored to anchor.
     */
    public void applyOption(RecyclerView.Adapter adapter, View anchor) {
        ((RecyclerView) this.dialog.getContentView()).setAdapter(adapter);
        // showAsDropDown does nothing while the popup is showing. Without this dismiss, the popup
        // would stay at its old anchor.
        this.dialog.dismiss();
        this.dialog.showAsDropDown(anchor);
    }

    /** The text shown under each settings row. */
    public static final class Names {
        public String[] labels;
    }
}
