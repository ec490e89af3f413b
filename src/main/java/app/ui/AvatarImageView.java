package app.ui;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The image of an avatar built by AvatarFactory: a loaded picture drawn over the initial, or a
 * rank icon.
 */
public final class AvatarImageView extends AppCompatImageView {

    /**
     * Only a context constructor, so the view is built in code and not inflated.
     */
    public AvatarImageView(Context context) {
        super(context);
    }
}
