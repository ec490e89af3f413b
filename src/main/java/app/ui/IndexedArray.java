package app.ui;

/**
 * Values kept in a plain array with a count of the slots in use (SparseArrayCompat's storage).
 */
public final class IndexedArray {
    /**
     * Starts with room for 10; only the first size slots hold values in use.
     */
    public Object[] values = new Object[10];
    public int size;
}
