/*
 * Updates a post's JSON in place from a like or favorite toggle reply, then redraws the tapped
 * button through whichever of the two activities owns it. invoke reads the new flag and count from
 * the reply, writes them back under is_* and *_count keys, and passes a label and active state to
 * bindButton.
 */
package app.ui;

import android.view.View;

import net.garmerio.userapp.CityChannelContentActivity;
import net.garmerio.userapp.MyPostsActivity;

import org.json.JSONObject;

/**
 * Applies a like or favorite toggle reply to a post of the my-posts list or the city channel:
 * kind 0 takes favorited and favorite_count, kind 1 liked and like_count, and the action button is
 * redrawn. A reply without the count keeps the post's current count.
 */
public final class PostToggleCallback extends LambdaBase implements ActionClickHandler {
    public final JSONObject post;
    public final BaseActivity activity;
    public final View actionView;
    public final int kind;

    public PostToggleCallback(JSONObject post, BaseActivity activity, View actionView, int kind) {
        super(1);
        this.post = post;
        this.activity = activity;
        this.actionView = actionView;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object value) {
        JSONObject reply = (JSONObject) value;
        JSONObject post = this.post;
        try {
            switch (this.kind) {
                case 0: {
                    // A reply without the flag reads as false, so the post ends up un-favorited.
                    boolean favorited = reply.optBoolean("favorited");
                    // Falls back to the post's stored count, then to 0: a reply of
                    // {"favorited":true} on a post with favorite_count 4 keeps 4.
                    int count = reply.optInt("favorite_count", post.optInt("favorite_count", 0));
                    post.put("is_favorited", favorited);
                    post.put("favorite_count", count);
                    // A count of 0 or less shows the bare label with no number.
                    bindButton(count > 0 ? StringFormatter.format("收藏 ", count) : "收藏", favorited);
                    break;
                }
                // Every kind other than 0, not only 1, is handled as a like toggle.
                default: {
                    boolean liked = reply.optBoolean("liked");
                    int count = reply.optInt("like_count", post.optInt("like_count", 0));
                    post.put("is_liked", liked);
                    post.put("like_count", count);
                    bindButton(count > 0 ? StringFormatter.format("赞 ", count) : "赞", liked);
                    break;
                }
            }
        } catch (org.json.JSONException e) {
            // put declares the checked JSONException, which is rethrown unchecked.
            throw new RuntimeException(e);
        }
        return UnitValue.INSTANCE;
    }

    private void bindButton(String label, boolean active) {
        // Any activity that is not a MyPostsActivity is cast to CityChannelContentActivity, so
        // only these two may be passed in.
        if (this.activity instanceof MyPostsActivity) {
            ((MyPostsActivity) this.activity).bindActionButton(this.actionView, label, active);
        } else {
            ((CityChannelContentActivity) this.activity).updateActionView(this.actionView, label, active);
        }
    }
}
