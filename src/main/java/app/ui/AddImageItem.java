package app.ui;

/** The grid tile that opens the image picker. */
public final class AddImageItem extends ComposeItem {
    /**
     * The tile is a single shared instance with no state, so it can be recognized by identity.
     */
    public static final AddImageItem INSTANCE = new AddImageItem();

    private AddImageItem() {
    }
}
