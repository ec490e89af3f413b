package app.ui;

import android.content.Intent;
import android.view.View;

import net.garmerio.userapp.CommunityChatMemberSearchActivity;

import org.json.JSONObject;

/**
 * The "@TA" button of a member search row: returns the member's user id and nickname as the
 * mention to insert in the chat, and closes the search.
 */
public final class MentionResultClickListener implements View.OnClickListener {
    public final CommunityChatMemberSearchActivity activity;
    public final JSONObject member;

    public MentionResultClickListener(CommunityChatMemberSearchActivity activity, JSONObject member) {
        this.activity = activity;
        this.member = member;
    }

    @Override
    public final void onClick(View view) {
        // optString returns "" for a missing key, so a member without a user id is ignored.
        String userId = KotlinStrings.trim(this.member.optString("user_id")).toString();
        if (StringUtils.isBlank(userId)) {
            return;
        }
        // A missing nickname is returned as an empty string.
        String nickname = KotlinStrings.trim(this.member.optString("nickname")).toString();
        // -1 is Activity.RESULT_OK.
        this.activity.setResult(-1, new Intent().putExtra("result_mention_user_id", userId).putExtra("result_mention_nickname", nickname));
        this.activity.finish();
    }
}
