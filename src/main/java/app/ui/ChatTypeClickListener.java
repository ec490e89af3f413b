/*
 * Click handler that writes a chat type string into a shared TargetHolder and then notifies a
 * RoomListener; the kind given at construction picks which string.
 */
package app.ui;

import android.view.View;

import net.garmerio.userapp.CityChatRoomsActivity;

public final class ChatTypeClickListener implements View.OnClickListener {
    public final int kind;
    public final TargetHolder chatType;
    public final RoomListener listener;

    public ChatTypeClickListener(TargetHolder targetHolder, RoomListener roomListener, int i) {
        this.kind = i;
        this.chatType = targetHolder;
        this.listener = roomListener;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int kind = this.kind;
        RoomListener roomListener = this.listener;
        TargetHolder stringRef = this.chatType;
        // Kind 0 writes "direct" and any other kind writes "approval". The value is set before
        // onSelected runs, so the listener reads the new choice.
        switch (kind) {
            case 0: {
                int unset = CityChatRoomsActivity.UNSET;
                stringRef.value = "direct";
                roomListener.onSelected();
                return;
            }
            default: {
                int unset = CityChatRoomsActivity.UNSET;
                stringRef.value = "approval";
                roomListener.onSelected();
                return;
            }
        }
    }
}
