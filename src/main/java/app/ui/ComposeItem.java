package app.ui;

/** A tile of the compose image grid: an {@link ImageItem} or the {@link AddImageItem}. */
public abstract class ComposeItem {
}
