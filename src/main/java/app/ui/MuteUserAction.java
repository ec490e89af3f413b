/*
 * Callback whose type code picks one of four actions on a chat user record held as JSON. Types 0,
 * 1 and 2 pass the record's "user_id" to CommunityChatActivity.sendMentionRequest with a numeric
 * argument of 60, 1440 or 10080. Any other type opens the reply preview for the record. Every
 * branch returns ChatUi.UNIT.
 */
package app.ui;

import java.util.List;

import net.garmerio.userapp.CommunityChatActivity;

import org.json.JSONObject;

public final class MuteUserAction extends LambdaBase implements ChipClickHandler {
    /**
     * Values 0, 1 and 2 choose the numeric argument; any other value chooses the reply preview.
     */
    public final int type;
    public final CommunityChatActivity activity;
    public final JSONObject userData;

    public MuteUserAction(CommunityChatActivity communityChatActivity, JSONObject jSONObject, int i) {
        super(0);
        this.type = i;
        this.activity = communityChatActivity;
        this.userData = jSONObject;
    }

    @Override
    public final Object invoke() {
        int i = this.type;
        JSONObject jSONObject = this.userData;
        CommunityChatActivity communityChatActivity = this.activity;
        switch (i) {
            case 0:
                // optString returns an empty string, not null, when "user_id" is absent, so the
                // request still runs with "".
                String optString = jSONObject.optString("user_id");
                KotlinIntrinsics.checkNotNullExpressionValue(optString, "optString(...)");
                CommunityChatActivity.sendMentionRequest(60, optString, communityChatActivity);
                return ChatUi.UNIT;
            case 1:
                String optString2 = jSONObject.optString("user_id");
                KotlinIntrinsics.checkNotNullExpressionValue(optString2, "optString(...)");
                CommunityChatActivity.sendMentionRequest(1440, optString2, communityChatActivity);
                return ChatUi.UNIT;
            case 2:
                String optString3 = jSONObject.optString("user_id");
                KotlinIntrinsics.checkNotNullExpressionValue(optString3, "optString(...)");
                CommunityChatActivity.sendMentionRequest(10080, optString3, communityChatActivity);
                return ChatUi.UNIT;
            default:
                List list = CommunityChatActivity.emojiReactionList;
                communityChatActivity.showReplyPreview(jSONObject);
                return ChatUi.UNIT;
        }
    }
}
