package app.ui;

/**
 * An item ordered by its count (ItemComparator kind 8).
 */
public final class CountItem {
    /**
     * Changing count after sorting leaves a sorted list out of order.
     */
    public int count;
}
