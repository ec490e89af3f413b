/*
 * Runs one post or reply action in the background for the post detail screen and hands the JSON
 * result to a PostDetailUpdater on the UI thread. Action 0 deletes a reply, 1 toggles favourite,
 * and any other value toggles like. postId is used as a reply id in the delete path and as a post
 * id in the other two.
 */
package app.ui;

import net.garmerio.userapp.CommunityPostDetailActivity;

import org.json.JSONObject;

public final class CommunityPostActionTask implements Runnable {
    public final int action;
    public final CommunityPostDetailActivity activity;
    public final int postId;

    public CommunityPostActionTask(CommunityPostDetailActivity activity, int postId, int action) {
        this.action = action;
        this.activity = activity;
        this.postId = postId;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                int i = this.postId;
                CommunityPostDetailActivity communityPostDetailActivity = this.activity;
                // Delete sends null as its body, while the toggles send an empty JSON object.
                final JsonResult deleteResult = CloseUtils.postJson(communityPostDetailActivity, "/api/community/replies/" + i + "/delete", null);
                this.activity.runOnUiThread(new PostDetailUpdater(this.activity, deleteResult, 5));
                break;
            case 1:
                int i3 = this.postId;
                CommunityPostDetailActivity communityPostDetailActivity2 = this.activity;
                JsonResult favoriteResult = CloseUtils.postJson(communityPostDetailActivity2, JsonUtils.buildIdPath(i3, "/api/community/posts/", "/favorite/toggle"), new JSONObject());
                this.activity.runOnUiThread(new PostDetailUpdater(this.activity, favoriteResult, 2));
                break;
            // Like is the fallback, so an unexpected action code toggles like.
            default:
                int i5 = this.postId;
                CommunityPostDetailActivity communityPostDetailActivity3 = this.activity;
                JsonResult likeResult = CloseUtils.postJson(communityPostDetailActivity3, JsonUtils.buildIdPath(i5, "/api/community/posts/", "/like/toggle"), new JSONObject());
                this.activity.runOnUiThread(new PostDetailUpdater(this.activity, likeResult, 1));
                break;
        }
    }
}
