package app.ui;

/**
 * Turns a piece of received content into the content to insert (OnReceiveContentViewBehavior).
 */
public interface ItemTransformer {
    /**
     * Takes and returns a DataItem; whether null may pass through is not fixed here.
     */
    DataItem transform(DataItem dataItem);
}
