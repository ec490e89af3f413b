package app.ui;

import android.view.View;

import net.garmerio.userapp.CityChannelContentActivity;

import org.json.JSONObject;

/**
 * The like (kind 1) and favorite (kind 0) buttons of a city channel post card: a tap disables the
 * button and toggles off the UI thread through UiUpdateTask kind 0; the reply redraws the button.
 * A post without a positive id does nothing.
 */
public final class LikeFavoriteClickListener extends LambdaBase implements ActionClickHandler {
    public final CityChannelContentActivity activity;
    public final JSONObject post;
    public final int kind;

    public LikeFavoriteClickListener(CityChannelContentActivity activity, JSONObject post, int kind) {
        // Arity 1: invoke receives the tapped view.
        super(1);
        this.activity = activity;
        this.post = post;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object value) {
        View actionView = (View) value;
        // A missing or non-numeric id reads as 0, so the tap is ignored.
        int postId = this.post.optInt("id", 0);
        if (postId > 0) {
            // For example, post 42 with kind 0 gives "/api/community/posts/42/favorite/toggle";
            // any kind other than 0 toggles the like.
            String endpoint = JsonUtils.concat(postId, "/api/community/posts/", this.kind == 0 ? "/favorite/toggle" : "/like/toggle");
            // Disabled before the request starts, so a second tap cannot send another toggle while
            // this one runs.
            actionView.setEnabled(false);
            this.activity.loader.execute(new UiUpdateTask(this.activity, endpoint, actionView,
                    new PostToggleCallback(this.post, this.activity, actionView, this.kind)));
        }
        return UnitValue.INSTANCE;
    }
}
