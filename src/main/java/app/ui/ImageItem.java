package app.ui;

/** A grid tile showing one picked image. */
public final class ImageItem extends ComposeItem {
    /**
     * The picked image this tile shows, fixed for the tile's lifetime.
     */
    public final ComposeImage image;

    public ImageItem(ComposeImage image) {
        this.image = image;
    }
}
