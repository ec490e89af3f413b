package app.ui;

import android.widget.TextView;

import net.garmerio.userapp.R;

import org.json.JSONObject;

/**
 * UI half of a favorite toggle in the main screen's chat (ActionTask kind 13 for a video, kind 2;
 * kind 14 for a place, kind 1), unless the activity is finishing or destroyed: the button is
 * enabled again and shows the new state, or the error is shown in the chat.
 */
public final class ToggleResultHandler implements Runnable {
    public final JsonResult response;
    public final Object item;
    public final TextView button;
    public final NativeChatController controller;
    public final int kind;

    public ToggleResultHandler(JsonResult response, Object item, TextView button, NativeChatController controller, int kind) {
        this.response = response;
        this.item = item;
        this.button = button;
        this.controller = controller;
        this.kind = kind;
    }

    @Override
    public final void run() {
        NativeChatController controller = this.controller;
        // Views of a finishing or destroyed activity are left alone, and the button then stays
        // disabled.
        if (controller.activity.isFinishing() || controller.activity.isDestroyed()) {
            return;
        }
        // Enabled before the result is checked, so success and failure both allow another tap.
        this.button.setEnabled(true);
        JSONObject json = this.response.json;
        int code = this.response.statusCode;
        // Failure is a status outside 2xx, no body, or "ok" not true.
        if (200 > code || code >= 300 || json == null || !json.optBoolean("ok")) {
            // On failure the button text keeps its earlier state.
            controller.showError(this.response.messageOrDefault(controller.context.getString(R.string.chat_error_generic)));
            return;
        }
        // The label follows the server's favorited flag, not a local flip. A missing flag reads as
        // false and shows the unfavorited label.
        this.button.setText(controller.context.getString(json.optBoolean("favorited") ? R.string.chat_action_favorited : R.string.chat_action_favorite));
    }
}
