/*
 * Reacts to taps on chat entries held as JSON objects, either opening a user's profile or
 * inserting an @-mention into the chat input. Branches 0 and 1 read "user_id" and open that
 * profile. The default branch reads the id and nickname and works out which span of the input to
 * replace, using the activity's pending mention query or its stored bounds. It writes "@name "
 * into that span, records the id in mentionCandidates and moves the cursor past the insertion.
 * Finally it prunes the candidates and hides the mention panel.
 */
package app.ui;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;

import net.garmerio.userapp.CommunityChatActivity;

import org.json.JSONObject;

public final class MentionClickListener implements View.OnClickListener {
    /**
     * Values 0 and 1 open a profile; every other value inserts a mention.
     */
    public final int caseId;
    public final CommunityChatActivity activity;
    public final JSONObject item;

    public MentionClickListener(CommunityChatActivity communityChatActivity, JSONObject jSONObject, int caseId) {
        this.caseId = caseId;
        this.activity = communityChatActivity;
        this.item = jSONObject;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int caseId = this.caseId;
        JSONObject jSONObject = this.item;
        CommunityChatActivity communityChatActivity = this.activity;
        switch (caseId) {
            case 0: {
                List items = CommunityChatActivity.emojiReactionList;
                Intrinsics.checkNotNullParameter(communityChatActivity, "this$0");
                Intrinsics.checkNotNullParameter(jSONObject, "$message");
                // optString returns an empty string when the key is missing, so openUserProfile
                // can receive "".
                String userId = jSONObject.optString("user_id");
                Intrinsics.checkNotNullExpressionValue(userId, "optString(...)");
                communityChatActivity.openUserProfile(userId);
                return;
            }
            case 1: {
                List items = CommunityChatActivity.emojiReactionList;
                Intrinsics.checkNotNullParameter(communityChatActivity, "this$0");
                Intrinsics.checkNotNullParameter(jSONObject, "$item");
                String userId = jSONObject.optString("user_id");
                Intrinsics.checkNotNullExpressionValue(userId, "optString(...)");
                communityChatActivity.openUserProfile(userId);
                return;
            }
            default: {
                List items = CommunityChatActivity.emojiReactionList;
                String rawUserId = jSONObject.optString("user_id");
                String rawNickname = JsonUtils.checkThenOptString(rawUserId, "optString(...)", jSONObject, "nickname", "optString(...)");
                String userId = KotlinStrings.trim(rawUserId).toString();
                String nickname = KotlinStrings.trim(rawNickname).toString();
                // A nickname that is blank after trimming falls back to a fixed default label.
                String displayName = StringUtils.isBlank(nickname) ? "用户" : nickname;
                EditText editText = communityChatActivity.input;
                // input is a late-initialized property, and reading it before assignment throws
                // rather than returning null.
                if (editText == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("input");
                    throw null;
                }
                Editable text = editText.getText();
                // With no Editable there is nothing to edit, so the click has no effect.
                if (text != null) {
                    TextView textView = communityChatActivity.input;
                    if (textView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("input");
                        throw null;
                    }
                    int selectionStart = textView.getSelectionStart();
                    // getSelectionStart is -1 when the field has no selection, and clamping it to
                    // 0 keeps it usable as an end offset.
                    if (selectionStart < 0) {
                        selectionStart = 0;
                    }
                    DateFilterOption<Integer, Integer> query = communityChatActivity.findMentionQuery();
                    // With a live query, its pair gives start and end. Otherwise start is
                    // mentionStart and end is mentionEnd, or the cursor when mentionEnd lies
                    // before start; for example, mentionStart 3, mentionEnd 1 and cursor 6 give
                    // the span 3..6.
                    int start = query != null ? ((Number) query.first).intValue() : communityChatActivity.mentionStart;
                    int end = query != null ? query.second.intValue() : (communityChatActivity.mentionEnd < start ? null : Integer.valueOf(communityChatActivity.mentionEnd)) != null ? communityChatActivity.mentionEnd : selectionStart;
                    // A blank id, or a negative or reversed span, returns before anything is
                    // changed.
                    if (StringUtils.isBlank(userId) || start < 0 || end < start) {
                        return;
                    }
                    // pendingScrollAdjust stays true only while the text and cursor are being
                    // changed, and is reset right after setSelection.
                    communityChatActivity.pendingScrollAdjust = true;
                    String mention = StringFormatter.concat("@", displayName, " ");
                    text.replace(start, end, mention);
                    communityChatActivity.mentionCandidates.put(userId, displayName);
                    // Example: "hi @al" with span 3..6 and the name "alice" becomes "hi @alice "
                    // (length 10), giving cursor 3+7=10. The clamp keeps the cursor inside the
                    // text.
                    int cursor = mention.length() + start;
                    int textLength = text.length();
                    if (cursor > textLength) {
                        cursor = textLength;
                    }
                    EditText inputView = communityChatActivity.input;
                    if (inputView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("input");
                        throw null;
                    }
                    inputView.setSelection(cursor);
                    communityChatActivity.pendingScrollAdjust = false;
                    // Pruning and hiding run last, after the new mention is both in the text and
                    // in mentionCandidates.
                    communityChatActivity.pruneMentionCandidates();
                    communityChatActivity.hideMentionPanel();
                    return;
                }
                return;
            }
        }
    }
}
