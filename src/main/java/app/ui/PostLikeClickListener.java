package app.ui;

import android.view.View;

import net.garmerio.userapp.FavoritesActivity;

/**
 * The like button of a post card on the favorites screen (kind 1): a tap disables the button and
 * toggles the like off the UI thread through ActionTask kind 8.
 */
public final class PostLikeClickListener extends LambdaBase implements ActionClickHandler {
    public final FavoritesActivity activity;
    public final PostItem post;
    public final int kind;

    public PostLikeClickListener(FavoritesActivity activity, PostItem post, int kind) {
        super(1);
        this.activity = activity;
        this.post = post;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object value) {
        View button = (View) value;
        // Taps on a post with id 0 or below do nothing.
        if (this.post.id > 0) {
            // Disabled first, so repeated taps cannot queue more toggles while one is pending.
            button.setEnabled(false);
            this.activity.executor.execute(new ActionTask(this.activity, this.post, button, 8));
        }
        return UnitValue.INSTANCE;
    }
}
