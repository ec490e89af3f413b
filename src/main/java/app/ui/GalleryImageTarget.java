/*
 * Glide target for the gallery image. A loaded drawable is shown, the view is made fully opaque
 * and the card is resized to the image through ChatUi.fitLayoutToImage. A failed load only
 * restores opacity, and a cleared load puts the placeholder back.
 */
package app.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import net.garmerio.userapp.ZoomableImageView;

/**
 * Receives the gallery's image: shows it at full opacity and sizes the card to it.
 */
public final class GalleryImageTarget extends CustomTarget<Drawable> {
    public final ZoomableImageView imageView;
    public final Context context;
    public final FrameLayout cardContainer;

    public GalleryImageTarget(ZoomableImageView imageView, Context context, FrameLayout cardContainer) {
        this.imageView = imageView;
        this.context = context;
        this.cardContainer = cardContainer;
    }

    @Override
    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
        this.imageView.setImageDrawable(resource);
        // Alpha is set to 1 both here and on failure, so any alpha the view had while loading does
        // not remain afterwards.
        this.imageView.setAlpha(1f);
        ChatUi.fitLayoutToImage(this.context, this.cardContainer, this.imageView, resource);
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        this.imageView.setAlpha(1f);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        // Glide requires a target to stop using the drawable it received once the load is cleared,
        // so the placeholder replaces it here.
        this.imageView.setImageDrawable(placeholder);
    }
}
