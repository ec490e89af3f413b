/*
 * Runnable that makes one request for a community post and passes its result to a
 * PostDetailUpdater on the activity's UI thread. Mode 0 fetches the post itself, and any other
 * mode posts to the post's delete path with no body. The request runs on whichever thread calls
 * run.
 */
package app.ui;

import net.garmerio.userapp.CommunityPostDetailActivity;

public final class PostDeleteTask implements Runnable {
    public final int mode;
    public final CommunityPostDetailActivity activity;

    public PostDeleteTask(CommunityPostDetailActivity communityPostDetailActivity, int i) {
        this.mode = i;
        this.activity = communityPostDetailActivity;
    }

    @Override
    public final void run() {
        int i = this.mode;
        final CommunityPostDetailActivity communityPostDetailActivity2 = this.activity;
        switch (i) {
            case 0:
                int i2 = CommunityPostDetailActivity.DEFAULT_VALUE;
                // The path ends with the activity's getLazyValue: a value of 42 gives
                // /api/community/posts/42 here and /api/community/posts/42/delete in the other
                // mode.
                final JsonResult jsonResultF = CloseUtils.fetchJson(communityPostDetailActivity2, "/api/community/posts/" + communityPostDetailActivity2.getLazyValue());
                communityPostDetailActivity2.runOnUiThread(new PostDetailUpdater(communityPostDetailActivity2, jsonResultF, 0));
                break;
            default:
                int i3 = CommunityPostDetailActivity.DEFAULT_VALUE;
                KotlinIntrinsics.checkNotNullParameter(communityPostDetailActivity2, "this$0");
                final JsonResult jsonResultM0 = CloseUtils.postJson(communityPostDetailActivity2, "/api/community/posts/" + communityPostDetailActivity2.getLazyValue() + "/delete", null);
                // The fetch result goes to the updater in mode 0 and the delete result in mode 4.
                communityPostDetailActivity2.runOnUiThread(new PostDetailUpdater(communityPostDetailActivity2, jsonResultM0, 4));
                break;
        }
    }
}
