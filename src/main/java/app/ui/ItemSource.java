package app.ui;

/**
 * Supplies an item on request.
 */
public interface ItemSource {
    /**
     * No rule is set here on null or on repeat calls returning different items.
     */
    Object getItem();
}
