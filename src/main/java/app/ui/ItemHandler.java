package app.ui;

import android.view.View;
import android.widget.LinearLayout;

import net.garmerio.userapp.FavoritesActivity;

/**
 * The favorite button of a post card on the favorites screen (kind 0): a tap disables the button
 * and toggles the favorite off the UI thread; UiUpdateTask kind 6 sends the request and
 * ViewUpdateTask kind 3 applies the reply.
 */
public final class ItemHandler extends LambdaBase implements ActionClickHandler {
    public final FavoritesActivity activity;
    public final PostItem post;
    public final LinearLayout card;
    public final int kind;

    public ItemHandler(FavoritesActivity activity, PostItem post, LinearLayout card, int kind) {
        super(1);
        this.activity = activity;
        this.post = post;
        this.card = card;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object value) {
        View button = (View) value;
        // Posts without a positive id are ignored, and their button stays enabled.
        if (this.post.id > 0) {
            // Disabled before the request, so a second tap cannot send another toggle.
            button.setEnabled(false);
            // This constructor takes the button before the post: UiUpdateTask keeps them as
            // payload and extra.
            this.activity.executor.execute(new UiUpdateTask(this.activity, button, this.post, this.card, 6));
        }
        // Returns Unit, as a Kotlin function does.
        return UnitValue.INSTANCE;
    }
}
