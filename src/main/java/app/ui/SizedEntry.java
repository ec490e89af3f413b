package app.ui;

/**
 * A value stored in a SizedLruCache together with the size it was counted at.
 */
public final class SizedEntry {
    public final Object value;
    /**
     * Fixed when stored; a later change in the value does not update it.
     */
    public final int size;

    public SizedEntry(Object value, int size) {
        this.value = value;
        this.size = size;
    }
}
