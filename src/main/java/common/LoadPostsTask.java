package common;

import app.ui.CloseUtils;
import app.ui.JsonResult;
import app.ui.ResultUpdateTask;
import net.garmerio.userapp.MyPostsActivity;

/**
 * Fetches one page of the user's own posts off the UI thread (kind 3) and hands the reply to
 * ResultUpdateTask mode 5. A reset starts at offset 0, otherwise paging resumes from nextPage.
 */
public final class LoadPostsTask implements Runnable {
    public final boolean reset;
    public final MyPostsActivity activity;
    public final int kind;

    public LoadPostsTask(boolean reset, MyPostsActivity activity, int kind) {
        this.reset = reset;
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        MyPostsActivity activity = this.activity;
        // nextPage is read on the worker thread when the task runs, not when it was queued.
        int offset = this.reset ? MyPostsActivity.INITIAL_OFFSET : activity.nextPage;
        JsonResult result = CloseUtils.fetchJson(activity, "/api/community/my-posts?offset=" + offset);
        // The reply goes back to the UI thread because only that thread may touch the activity's
        // views.
        activity.runOnUiThread(new ResultUpdateTask(activity, result, this.reset, 5));
    }
}
