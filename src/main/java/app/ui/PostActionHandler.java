/*
 * Handles a tap on a post's action button in the user's posts screen. Mode 0 toggles the post's
 * favorite state and any other mode toggles its like. For a post whose "id" is positive, it
 * disables the tapped view and queues a UiUpdateTask on the activity's executor. The task gets the
 * toggle endpoint and a PostToggleCallback tagged 0 for favorite or 1 for like. A missing or
 * non-positive id sends nothing and leaves the view enabled. Either branch returns UnitValue.
 */
package app.ui;

import android.view.View;

import net.garmerio.userapp.MyPostsActivity;

import org.json.JSONObject;

public final class PostActionHandler extends LambdaBase implements ActionClickHandler {
    public final int mode;
    public final JSONObject postItem;
    public final MyPostsActivity postsActivity;

    public PostActionHandler(MyPostsActivity activity, JSONObject postItem, int action) {
        super(1);
        this.mode = action;
        this.postsActivity = activity;
        this.postItem = postItem;
    }

    @Override
    public final Object invoke(Object obj) {
        int actionType = this.mode;
        JSONObject postItem = this.postItem;
        MyPostsActivity activity = this.postsActivity;
        switch (actionType) {
            case 0:
                View actionView = (View) obj;
                KotlinIntrinsics.checkNotNullParameter(actionView, "actionView");
                // optInt returns 0 for a missing or non-numeric "id", which the check below treats
                // as no post.
                int postId = postItem.optInt("id", 0);
                // Joins the id with the community posts path and the favorite toggle suffix.
                String endpoint = JsonUtils.concat(postId, "/api/community/posts/", "/favorite/toggle");
                PostToggleCallback callback = new PostToggleCallback(postItem, activity, actionView, 0);
                int initialOffset = MyPostsActivity.INITIAL_OFFSET;
                if (postId > 0) {
                    // The view is disabled before the request is queued, so further taps on it are
                    // ignored until something re-enables it.
                    actionView.setEnabled(false);
                    activity.executor.execute(new UiUpdateTask(activity, endpoint, actionView, callback));
                }
                return UnitValue.INSTANCE;
            default:
                View actionView2 = (View) obj;
                KotlinIntrinsics.checkNotNullParameter(actionView2, "actionView");
                int postId2 = postItem.optInt("id", 0);
                // Same flow as mode 0, with the like-toggle suffix and callback kind 1.
                String endpoint2 = JsonUtils.concat(postId2, "/api/community/posts/", "/like/toggle");
                PostToggleCallback callback2 = new PostToggleCallback(postItem, activity, actionView2, 1);
                int initialOffset2 = MyPostsActivity.INITIAL_OFFSET;
                if (postId2 > 0) {
                    actionView2.setEnabled(false);
                    activity.executor.execute(new UiUpdateTask(activity, endpoint2, actionView2, callback2));
                }
                return UnitValue.INSTANCE;
        }
    }
}
