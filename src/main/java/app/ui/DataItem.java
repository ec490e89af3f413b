package app.ui;

/**
 * A piece of received content (ContentInfoCompat) around the source that reads it.
 */
public final class DataItem {
    /**
     * Final, so one DataItem always wraps the same source.
     */
    public final ContentInfoSource payload;

    public DataItem(ContentInfoSource payload) {
        this.payload = payload;
    }
}
