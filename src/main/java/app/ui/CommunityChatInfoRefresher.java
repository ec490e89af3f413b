/*
 * Runs one community room request on a background thread, chosen by the action code, and posts the
 * JSON result back with runOnUiThread. Codes 0 to 2 POST an empty JSON object to the
 * clear-history, leave and dissolve endpoints. Code 3, code 4 and any other value GET members,
 * announcement and pins. Each path is built from the activity's city id and channel. The result
 * goes to a ChatInfoUpdateTask whose own code picks the handler, and the two numberings differ:
 * leave is 1 here but 5 there, announcement is 4 here but 0 there.
 */
package app.ui;

import net.garmerio.userapp.CommunityChatInfoActivity;

import org.json.JSONObject;

public final class CommunityChatInfoRefresher implements Runnable {
    /**
     * Chooses the endpoint: 0 to 4 name specific requests, and anything else fetches pins.
     */
    public final int action;
    public final CommunityChatInfoActivity activity;

    public CommunityChatInfoRefresher(CommunityChatInfoActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        CommunityChatInfoActivity activity = this.activity;
        switch (this.action) {
            case 0:
                final JsonResult clearResult = CloseUtils.postJson(activity, JsonUtils.buildPath("/api/realtime/community/", activity.getCityId(), "/", activity.getChannel(), "/clear-history"), new JSONObject());
                // The result is handed back through runOnUiThread, so the activity's views are
                // only touched on the main thread.
                activity.runOnUiThread(new ChatInfoUpdateTask(activity, clearResult, 4));
                return;
            case 1:
                final JsonResult leaveResult = CloseUtils.postJson(activity, JsonUtils.buildPath("/api/realtime/community/", activity.getCityId(), "/", activity.getChannel(), "/leave"), new JSONObject());
                activity.runOnUiThread(new ChatInfoUpdateTask(activity, leaveResult, 5));
                return;
            case 2:
                final JsonResult dissolveResult = CloseUtils.postJson(activity, JsonUtils.buildPath("/api/realtime/community/", activity.getCityId(), "/", activity.getChannel(), "/dissolve"), new JSONObject());
                activity.runOnUiThread(new ChatInfoUpdateTask(activity, dissolveResult, 3));
                return;
            case 3:
                final JsonResult membersResult = CloseUtils.fetchJson(activity, JsonUtils.buildPath("/api/realtime/community/", activity.getCityId(), "/", activity.getChannel(), "/members"));
                activity.runOnUiThread(new ChatInfoUpdateTask(activity, membersResult, 2));
                return;
            case 4:
                final JsonResult announcementResult = CloseUtils.fetchJson(activity, JsonUtils.buildPath("/api/realtime/community/", activity.getCityId(), "/", activity.getChannel(), "/announcement"));
                activity.runOnUiThread(new ChatInfoUpdateTask(activity, announcementResult, 0));
                return;
            // Any unrecognised code lands here, so an unexpected value fetches pins rather than
            // failing.
            default:
                final JsonResult pinsResult = CloseUtils.fetchJson(activity, JsonUtils.buildPath("/api/realtime/community/", activity.getCityId(), "/", activity.getChannel(), "/pins"));
                activity.runOnUiThread(new ChatInfoUpdateTask(activity, pinsResult, 1));
                return;
        }
    }
}
