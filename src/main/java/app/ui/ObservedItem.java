package app.ui;

/**
 * An entry of an observed collection, which releases what it holds once removed.
 */
public interface ObservedItem {
    /**
     * Called when the entry leaves the collection, to free what it holds.
     */
    void recycle();
}
