/*
 * Callback pair notified when an ObservedItem is added or removed.
 */
package app.ui;

public interface ItemChangeListener {
    void onItemAdded(ObservedItem menuItem);

    void onItemRemoved(ObservedItem menuItem);
}
