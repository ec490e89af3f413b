/*
 * Handles two kinds of click in the community chat screen, chosen by which constructor is used.
 * With the string first, it opens the image gallery on a single image URL. With the activity
 * first, it inserts an emoji into the message input. Emoji insertion also updates the activity's
 * recent-emoji list and then asks the activity to refresh its pickers.
 */
package app.ui;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.garmerio.userapp.CommunityChatActivity;

public final class ChatClickListener2 implements View.OnClickListener {
    public final int mode;
    public final CommunityChatActivity activity;

    public final String value;

    /**
     * Putting the string first selects mode 0, image viewing.
     */
    public ChatClickListener2(String value, CommunityChatActivity activity) {
        this.mode = 0;
        this.value = value;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int length;
        int mode = this.mode;
        String value = this.value;
        CommunityChatActivity activity = this.activity;
        switch (mode) {
            case 0:
                List reactions = CommunityChatActivity.emojiReactionList;
                KotlinIntrinsics.checkNotNullParameter(value, "$imageUrl");
                // Blank URLs are ignored, so no gallery opens for an empty image link.
                if (!TextChecks.isBlank(value)) {
                    ChatUi.showImageGallery(activity, KotlinIntrinsics.singletonList(value), 0);
                    return;
                }
                return;
            default:
                List reactionList = CommunityChatActivity.emojiReactionList;
                KotlinIntrinsics.checkNotNullParameter(value, "$emoji");
                View inputView = activity.input;
                // Each access to the input checks it again and throws if the activity has not set
                // it yet.
                if (inputView == null) {
                    KotlinIntrinsics.throwUninitialized("input");
                    throw null;
                }
                inputView.requestFocus();
                EditText editText = activity.input;
                if (editText == null) {
                    KotlinIntrinsics.throwUninitialized("input");
                    throw null;
                }
                Editable text = editText.getText();
                TextView textView = activity.input;
                if (textView == null) {
                    KotlinIntrinsics.throwUninitialized("input");
                    throw null;
                }
                int selectionStart = textView.getSelectionStart();
                // A negative selection start, which EditText reports when there is no cursor, is
                // treated as position 0.
                if (selectionStart < 0) {
                    selectionStart = 0;
                }
                if (text != null) {
                    text.insert(selectionStart, value);
                }
                EditText editText2 = activity.input;
                if (editText2 == null) {
                    KotlinIntrinsics.throwUninitialized("input");
                    throw null;
                }
                // The cursor goes right after the inserted emoji, capped at the text length.
                // Inserting a two-char emoji at 3 in a 5-char text leaves the cursor at 5 of 7.
                int selectionEnd = value.length() + selectionStart;
                EditText editText3 = activity.input;
                if (editText3 == null) {
                    KotlinIntrinsics.throwUninitialized("input");
                    throw null;
                }
                Editable text2 = editText3.getText();
                if (text2 != null) {
                    length = text2.length();
                } else {
                    length = 0;
                }
                editText2.setSelection(selectionEnd > length ? length : selectionEnd);
                ArrayList recent = activity.recentEmojis;
                // Removing the emoji before adding it at index 0 moves a repeat to the front
                // instead of listing it twice. The list is then trimmed from the end to at most 12
                // entries.
                recent.remove(value);
                recent.add(0, value);
                while (recent.size() > 12) {
                    recent.remove(CollectionsUtil.lastIndex(recent));
                }
                activity.refreshEmojiPickers();
                return;
        }
    }

    public ChatClickListener2(CommunityChatActivity activity, String value) {
        this.mode = 1;
        this.activity = activity;
        this.value = value;
    }
}
