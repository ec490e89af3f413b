package app.ui;

/**
 * The image gallery's position in its list of images.
 */
public final class GalleryState {
    /**
     * Index into the gallery's image list; not range-checked here.
     */
    public int index;
}
