package app.ui;

import java.util.AbstractCollection;
import java.util.Arrays;
import java.util.Iterator;

/**
 * A read-only collection view over an array (used to copy varargs into a list).
 */
public final class ArrayWrapper extends AbstractCollection {
    public final Object[] values;
    public final boolean isVarargs;

    public ArrayWrapper(Object[] values, boolean isVarargs) {
        this.values = values;
        this.isVarargs = isVarargs;
    }

    @Override
    public final int size() {
        return this.values.length;
    }

    @Override
    public final Iterator iterator() {
        // Iterator of a fixed-size list view; its remove throws UnsupportedOperationException, so
        // the collection stays read-only.
        return Arrays.asList(this.values).iterator();
    }

    /**
     * Anything else is copied into a plain Object[], so callers can store any object without
     * ArrayStoreException.
     */
    @Override
    public final Object[] toArray() {
        // Varargs arrays are fresh already, so they can be handed out as they are.
        return this.isVarargs && this.values.getClass() == Object[].class ? this.values : Arrays.copyOf(this.values, this.values.length, Object[].class);
    }
}
