package app.ui;

import net.garmerio.userapp.CommunityChatUserProfileActivity;

import org.json.JSONObject;

/**
 * The review buttons of a profile's pending join request: kind 1 rejects request requestId and
 * any other kind approves it; the profile reloads after a success.
 */
public final class JoinRequestAction extends LambdaBase implements ChipClickHandler {
    public final int kind;
    public final CommunityChatUserProfileActivity activity;
    public final int requestId;

    public JoinRequestAction(CommunityChatUserProfileActivity activity, int requestId, int kind) {
        // Arity 0: invoke takes no argument.
        super(0);
        this.kind = kind;
        this.activity = activity;
        this.requestId = requestId;
    }

    @Override
    public final Object invoke() {
        CommunityChatUserProfileActivity activity = this.activity;
        boolean reject = this.kind == 1;
        // For example, city 3, channel "general", request 17 and kind 0 give
        // "/api/realtime/community/3/general/join-requests/17/approve".
        String path = JsonUtils.appendValue(JsonUtils.builderOf("/api/realtime/community/", activity.getCurrentCityId(), "/", activity.getCurrentChannel(), "/join-requests/"), this.requestId, reject ? "/reject" : "/approve");
        // The body is an empty JSON object, and the two texts passed change with the kind.
        activity.requestAsync(path, new JSONObject(), reject ? "拒绝申请失败" : "同意申请失败", reject ? "已拒绝申请" : "已同意加入");
        return ChatUi.UNIT;
    }
}
