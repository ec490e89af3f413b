/*
 * Click handler shared by two screens. The action code chooses the behaviour and also decides what
 * each stored field holds. Action 0 checks the create-chat-room input of CityChatRoomsActivity and
 * submits a CreateChatRoomTask to its executor. Any other action starts an image upload in
 * CommunityChatActivity by running a ChatImageUploadTask on its IO executor. The fields are held
 * as general types, and each branch casts them to what it needs.
 */
package app.ui;

import android.os.Handler;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;

import java.util.List;

import net.garmerio.userapp.CityChatRoomsActivity;
import net.garmerio.userapp.CommunityChatActivity;
import net.garmerio.userapp.R;

public final class CommunityClickListener implements View.OnClickListener {
    /**
     * 0 creates a chat room; any other value uploads an image.
     */
    public final int action;
    public final TextView target;
    public final KeyEvent.Callback host;
    public final KeyEvent.Callback container;
    public final Object draft;
    public final Object panel;

    public CommunityClickListener(TextView textView, KeyEvent.Callback callback, KeyEvent.Callback callback2, Object obj, Object obj2, int i) {
        this.action = i;
        this.target = textView;
        this.host = callback;
        this.container = callback2;
        this.draft = obj;
        this.panel = obj2;
    }

    @Override
    public final void onClick(View view) {
        int i = this.action;
        KeyEvent.Callback callback = this.container;
        KeyEvent.Callback callback2 = this.host;
        TextView textView = this.target;
        switch (i) {
            case 0: {
                // In branch 0, target is the name input, host the description input, container the
                // activity, draft the dialog and panel a TargetHolder.
                EditText nameInput = (EditText) textView;
                EditText descriptionInput = (EditText) callback2;
                CityChatRoomsActivity cityChatRoomsActivity = (CityChatRoomsActivity) callback;
                AlertDialog dialog = (AlertDialog) this.draft;
                TargetHolder holder = (TargetHolder) this.panel;
                int i3 = CityChatRoomsActivity.UNSET;
                Editable nameText = nameInput.getText();
                String raw;
                String obj;
                // Name and description are trimmed before validation. A null Editable becomes the
                // empty string, so an empty name fails the length check below.
                if (nameText != null && (raw = nameText.toString()) != null) {
                    obj = KotlinStrings.trim(raw).toString();
                } else {
                    obj = null;
                }
                if (obj == null) {
                    obj = "";
                }
                String description = null;
                Editable descriptionText = descriptionInput.getText();
                if (descriptionText != null) {
                    String rawDescription = descriptionText.toString();
                    if (rawDescription != null) {
                        description = KotlinStrings.trim(rawDescription).toString();
                    }
                }
                String obj2 = description == null ? "" : description;
                // A name of 0 or 1 character after trimming is rejected with a toast, and no
                // request is sent.
                if (obj.length() < 2) {
                    Handler mainHandler = ToastHelper.mainHandler;
                    ToastHelper.showToast(cityChatRoomsActivity, "聊天室名称至少 2 个字", 0);
                    return;
                }
                // The holder's value is passed to the task together with the name and the
                // description.
                String str = (String) holder.value;
                // The attached flag blocks a second submission from repeated clicks. It is set
                // here and not cleared in this class.
                if (!cityChatRoomsActivity.attached) {
                    cityChatRoomsActivity.attached = true;
                    cityChatRoomsActivity.executor.execute(new CreateChatRoomTask(cityChatRoomsActivity, obj, obj2, str, dialog, 0));
                }
                return;
            }
            default: {
                // In the other branch, host is the chat activity, draft the pending image,
                // container the tapped layout and panel the layout handed to the upload task.
                CommunityChatActivity activity = (CommunityChatActivity) callback2;
                ImageAttachment pendingDraft = (ImageAttachment) this.draft;
                List list = CommunityChatActivity.emojiReactionList;
                KotlinIntrinsics.checkNotNullParameter(pendingDraft, "$draft");
                textView.setText("图片上传中...");
                textView.setTextColor(ColorCompat.getColor(activity, R.color.yule_text_muted));
                ((LinearLayout) callback).setOnClickListener((View.OnClickListener) null);
                // The container's listener was removed just above, so repeat taps cannot start a
                // second upload of the same draft.
                activity.runOnIoExecutor(new ChatImageUploadTask(activity, pendingDraft, (LinearLayout) this.panel, "", ""));
                return;
            }
        }
    }
}
