package app.ui;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Watches an avatar image load: the initial under it is hidden once the image is shown and stays
 * visible when the load fails. Returns false so Glide still sets the image or error on the view.
 */
public final class AvatarTarget implements RequestListener<Drawable> {
    public final View fallback;

    public AvatarTarget(View fallback) {
        this.fallback = fallback;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        // Set explicitly in case an earlier successful load on this view hid the initial.
        this.fallback.setVisibility(View.VISIBLE);
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        // Runs only once the image arrives, so the initial stays visible while the load is
        // pending.
        this.fallback.setVisibility(View.GONE);
        return false;
    }
}
