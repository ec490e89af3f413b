/*
 * Long-click handler for a chat message that builds a list of actions and shows it in the
 * activity's action sheet, titled with the sender's nickname and a preview of the message. The
 * message is looked up by its index in the activity's messageJsonById map. Which actions appear
 * depends on the admin flag passed in and on the activity's isModerator.
 */
package app.ui;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.garmerio.userapp.CommunityChatActivity;

import org.json.JSONObject;

public final class MessageLongClickListener implements View.OnLongClickListener {

    public final CommunityChatActivity activity;
    public final int index;
    public final boolean admin;

    public MessageLongClickListener(CommunityChatActivity activity, int i, boolean z) {
        this.activity = activity;
        this.index = i;
        this.admin = z;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        List cachedItems = CommunityChatActivity.emojiReactionList;
        CommunityChatActivity this$0 = this.activity;
        int i = this.index;
        // With no message stored under this index nothing is shown, but the method still returns
        // true, so the long click counts as handled.
        JSONObject jSONObject = (JSONObject) this$0.messageJsonById.get(Integer.valueOf(i));
        if (jSONObject != null) {
            String strOptString = jSONObject.optString("nickname");
            if (StringUtils.isBlank(strOptString)) {
                strOptString = "\u7528\u6237";
            }
            // Image messages get a fixed label instead of their content; blank nicknames and blank
            // previews are also replaced by fixed labels.
            String str = KotlinIntrinsics.areEqual(jSONObject.optString("message_type"), "image") ? "[\u56fe\u7247]" : JsonUtils.optString(jSONObject, "content", "optString(...)");
            if (StringUtils.isBlank(str)) {
                str = "\u7a7a\u6d88\u606f";
            }
            // Every sheet starts with a MuteUserAction in mode 3 and a ChatReplyAction, so a plain
            // user sees these two plus the report entry, three actions in all.
            ArrayList<ChatActionItem> arrayListArrayListOf = CollectionsUtil.arrayListOf(new ChatActionItem[]{new ChatActionItem("\u56de\u590d / \u5f15\u7528", new MuteUserAction(this$0, jSONObject, 3), 4), new ChatActionItem("\u8868\u60c5\u56de\u5e94", new ChatReplyAction(this$0, i, jSONObject, 0), 6)});
            boolean z = this.admin;
            // A delete entry follows when admin is set or the user is a moderator. An admin who is
            // not a moderator gets no pin, mute or report entries, only the first two plus delete.
            if (z || this$0.isModerator()) {
                arrayListArrayListOf.add(new ChatActionItem("\u5220\u9664\u8fd9\u6761\u6d88\u606f", new ModerationListener(this$0, i, 1), 2));
            }
            if (!jSONObject.optBoolean("is_deleted") && this$0.isModerator()) {
                // Shows unpin for a pinned message and pin otherwise; a missing is_pinned counts
                // as not pinned.
                if (jSONObject.optBoolean("is_pinned", false)) {
                    arrayListArrayListOf.add(new ChatActionItem("\u53d6\u6d88\u7f6e\u9876", new ModerationListener(this$0, i, 2), 6));
                } else {
                    arrayListArrayListOf.add(new ChatActionItem("\u8bbe\u4e3a\u7f6e\u9876", new ModerationListener(this$0, i, 3), 6));
                }
            }
            // The three MuteUserAction modes 0 to 2 appear only for moderators when the admin
            // flag is off.
            if (!z && this$0.isModerator()) {
                arrayListArrayListOf.add(new ChatActionItem("\u7981\u8a00 1 \u5c0f\u65f6", new MuteUserAction(this$0, jSONObject, 0), 6));
                arrayListArrayListOf.add(new ChatActionItem("\u7981\u8a00 24 \u5c0f\u65f6", new MuteUserAction(this$0, jSONObject, 1), 6));
                arrayListArrayListOf.add(new ChatActionItem("\u7981\u8a00 7 \u5929", new MuteUserAction(this$0, jSONObject, 2), 6));
            }
            if (!z && !this$0.isModerator()) {
                arrayListArrayListOf.add(new ChatActionItem("\u4e3e\u62a5\u8fd9\u6761\u6d88\u606f", new ModerationListener(this$0, i, 4), 6));
            }
            this$0.showActionSheet(strOptString, str, arrayListArrayListOf);
        }
        return true;
    }
}
