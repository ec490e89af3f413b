package app.ui;

import android.app.Activity;

import java.util.List;

/**
 * Opens the full-screen gallery over a post's images at the tapped position (kind 0, the post
 * detail grid).
 */
public final class CoverGalleryListener implements ItemSelector {
    public final Activity activity;
    public final List<String> imageUrls;
    public final int kind;

    public CoverGalleryListener(Activity activity, List<String> imageUrls, int kind) {
        this.activity = activity;
        this.imageUrls = imageUrls;
        this.kind = kind;
    }

    @Override
    public final void select(int index) {
        // The index is passed on unchanged, so it must be a position within imageUrls; kind plays
        // no part in a tap.
        ChatUi.showImageGallery(this.activity, this.imageUrls, index);
    }
}
