package app.ui;

import android.app.Activity;
import android.view.View;

import java.util.List;

import net.garmerio.userapp.FavoritesActivity;

/**
 * A cover thumbnail of a post card: a tap opens the gallery over all of the post's covers at this
 * one's position. kind names the screen: 0 city channel, 2 favorites (which resolves the URLs
 * first), 3 my posts.
 */
public final class CoverClickListener implements View.OnClickListener {
    public final Activity activity;
    public final List<String> covers;
    public final int index;
    public final int kind;

    public CoverClickListener(Activity activity, List<String> covers, int index, int kind) {
        this.activity = activity;
        this.covers = covers;
        this.index = index;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        // Only kind 2 differs; kinds 0, 3 and any other share the gallery path.
        switch (this.kind) {
            // Kind 2 must be paired with a FavoritesActivity, or the cast fails. Note that this
            // call takes index before covers.
            case 2:
                ((FavoritesActivity) this.activity).previewImages(this.index, this.covers);
                return;
            default:
                ChatUi.showImageGallery(this.activity, this.covers, this.index);
                return;
        }
    }
}
