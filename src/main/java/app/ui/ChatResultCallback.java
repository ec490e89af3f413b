package app.ui;

import android.content.Intent;
import android.net.Uri;

import net.garmerio.userapp.CommunityChatActivity;

import org.json.JSONObject;

/**
 * The results that come back to the chat room: kind 0 from the room info screen (and the search,
 * member search and pinned screens it opened), kind 1 from the pinned messages screen, and any
 * other kind the image picked for the composer.
 */
public final class ChatResultCallback implements ResultCallback {
    public final int kind;
    public final CommunityChatActivity activity;

    public ChatResultCallback(CommunityChatActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onResult(Object result) {
        CommunityChatActivity activity = this.activity;
        // Kinds other than 0 and 1 receive a Uri or null, not ActivityResultData.
        if (this.kind != 0 && this.kind != 1) {
            // A cancelled pick gives null and leaves the composer as it is.
            if (result instanceof Uri) {
                activity.pendingImage = (Uri) result;
                activity.updatePendingImage();
                activity.updateSendButton();
            }
            return;
        }
        ActivityResultData resultData = (ActivityResultData) result;
        Intent data = resultData.data;
        // -1 is RESULT_OK. A cancelled screen, a missing intent or a destroyed activity applies
        // nothing.
        if (resultData.resultCode != -1 || data == null || activity.destroyed) {
            return;
        }
        if (this.kind == 0) {
            // A room that is gone closes the chat; nothing else of the result matters then.
            if (data.getBooleanExtra("result_room_dissolved", false) || data.getBooleanExtra("result_room_left", false)) {
                activity.finish();
                return;
            }
            // These flags are independent, so one result can trigger several refreshes.
            if (data.getBooleanExtra("result_history_cleared", false)) {
                activity.ioExecutor.execute(new CommunityChatTask(activity, 3));
            }
            if (data.getBooleanExtra("result_announcement_updated", false)) {
                activity.runOnIoExecutor(new CommunityChatActions(activity, 8));
            }
            if (data.getBooleanExtra("result_room_info_updated", false)) {
                String text = data.getStringExtra("result_room_info_text");
                // A blank text falls back to the default info. The panel is collapsed again.
                activity.roomInfoText = StringUtils.isBlank(text) ? activity.defaultRoomInfo() : text;
                activity.roomInfoExpanded = false;
                activity.updateRoomInfo();
            }
            String userId = data.getStringExtra("result_mention_user_id");
            // A blank user id inserts no mention. A missing nickname is passed as "".
            if (!StringUtils.isNullOrBlank(userId)) {
                String nickname = data.getStringExtra("result_mention_nickname");
                activity.insertMention(userId, nickname == null ? "" : nickname);
            }
        } else if (data.getBooleanExtra("result_pins_updated", false)) {
            activity.runOnIoExecutor(new CommunityChatActions(activity, 9));
        }
        // Both kinds can carry a message to jump to. For kind 0 this runs only if the room was
        // neither dissolved nor left.
        String messageJson = data.getStringExtra("result_message_json");
        if (!StringUtils.isNullOrBlank(messageJson)) {
            try {
                activity.focusMessage(new JSONObject(messageJson));
            } catch (Exception e) {
                // Not a message object: nothing to show.
            }
        }
    }
}
