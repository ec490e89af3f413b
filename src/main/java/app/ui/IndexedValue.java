/*
 * Immutable pair of an arbitrary value and its integer index.
 */
package app.ui;

public final class IndexedValue {
    public final Object value;
    public final int index;

    public IndexedValue(Object value, int index) {
        this.value = value;
        this.index = index;
    }
}
