package app.ui;

import net.garmerio.userapp.CommunityChatInfoActivity;

import org.json.JSONObject;

/**
 * Approves or rejects a pending join request of the room on the calling thread, then hands the
 * result to ResultUpdateTask kind 1 on the UI thread, which reloads the members on success.
 */
public final class ChatInfoRunnable implements Runnable {
    public final boolean approve;
    public final CommunityChatInfoActivity activity;
    public final int requestId;

    public ChatInfoRunnable(boolean approve, CommunityChatInfoActivity activity, int requestId) {
        this.approve = approve;
        this.activity = activity;
        this.requestId = requestId;
    }

    @Override
    public final void run() {
        CommunityChatInfoActivity activity = this.activity;
        // e.g. approving request 42 posts to
        // /api/realtime/community/<city>/<channel>/join-requests/42/approve.
        String path = JsonUtils.appendValue(JsonUtils.builderOf("/api/realtime/community/", activity.getCityId(), "/", activity.getChannel(), "/join-requests/"), this.requestId, this.approve ? "/approve" : "/reject");
        // Runs on the calling thread; the result then goes to the UI thread, since views may only
        // change there.
        JsonResult result = CloseUtils.postJson(activity, path, new JSONObject());
        activity.runOnUiThread(new ResultUpdateTask(activity, result, this.approve, 1));
    }
}
