/*
 * Handles a tap on a city chat room entry in one of two ways, chosen by mode: 0 opens the room
 * directly through the activity, and any other value shows a dialog describing the room. The
 * dialog is built with ChatUi helpers from the room's title and room_info fields. It offers a
 * dismiss button and an enter button, the enter button being handled by a ClickDispatcher that
 * carries the same room.
 */
package app.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;

import net.garmerio.userapp.CityChatRoomsActivity;

import org.json.JSONObject;

public final class ChatRoomClickListener implements View.OnClickListener {
    public final int mode;
    public final CityChatRoomsActivity activity;
    public final JSONObject room;

    public ChatRoomClickListener(CityChatRoomsActivity activity, JSONObject room, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.room = room;
    }

    @Override
    public final void onClick(View v) {
        int mode = this.mode;
        JSONObject room = this.room;
        CityChatRoomsActivity activity = this.activity;
        switch (mode) {
            case 0:
                int unset = CityChatRoomsActivity.UNSET;
                KotlinIntrinsics.checkNotNullParameter(room, "$room");
                activity.openRoom(room);
                break;
            default:
                int unset_default = CityChatRoomsActivity.UNSET;
                // When room_info is missing or blank, no dialog is built, so in this mode the tap
                // does nothing.
                String roomInfo = JsonUtils.optString(room, "room_info", "optString(...)");
                if (!StringUtils.isBlank(roomInfo)) {
                    AlertDialog appDialog = ChatUi.createDialog(activity);
                    LinearLayout verticalLayout = ChatUi.createVerticalLayout(activity);
                    String optString = room.optString("title");
                    // A blank title falls back to the label "Chat room description".
                    if (StringUtils.isBlank(optString)) {
                        optString = "聊天室说明";
                    }
                    ChatUi.addCardTitle(activity, verticalLayout, optString);
                    ChatUi.addMutedText(activity, verticalLayout, roomInfo, 8);
                    LinearLayout horizontalLayout = ChatUi.createHorizontalLayout(activity);
                    ChatUi.addSectionView(activity, verticalLayout, horizontalLayout);
                    // The "Got it" button gets a DismissListener bound to the dialog. The "Enter
                    // chat room" button is created with the flag true and wired to a
                    // ClickDispatcher holding the dialog, activity and room.
                    TextView defaultButton = ChatUi.createDefaultButton(activity, "我知道了", false, 12);
                    defaultButton.setOnClickListener(new DismissListener(appDialog, 1));
                    ChatUi.addWeightedView(activity, horizontalLayout, defaultButton, false);
                    TextView defaultButton2 = ChatUi.createDefaultButton(activity, "进入聊天室", true, 8);
                    defaultButton2.setOnClickListener(new ClickDispatcher(appDialog, activity, room, 1));
                    ChatUi.addWeightedView(activity, horizontalLayout, defaultButton2, true);
                    ChatUi.showDialogWithContent(appDialog, verticalLayout);
                }
                break;
        }
    }
}
