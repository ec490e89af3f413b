package app.ui;

import java.util.Objects;

/**
 * A map kept in two parallel arrays, entries 0..size-1. Removing an entry moves the last entry
 * into its slot, and each change adds 32 to modCount (see ObjectMapIterator).
 */
public class CompactHashMap {
    public Object[] keys = new Object[0];
    public Object[] values = new Object[0];
    public int size;
    public int modCount;

    public final Object[] keysArray() {
        return this.keys;
    }

    public final Object[] valuesArray() {
        return this.values;
    }

    public final boolean isEmpty() {
        return this.size == 0;
    }

    /**
     * Linear scan using Objects.equals, so a null key matches a stored null key. Null comes back
     * both for an absent key and for a key whose value was null.
     */
    public Object remove(Object key) {
        for (int i = 0; i < this.size; i++) {
            if (Objects.equals(this.keys[i], key)) {
                Object old = this.values[i];
                int last = this.size - 1;
                this.keys[i] = this.keys[last];
                this.values[i] = this.values[last];
                // The vacated last slot is cleared so the arrays hold no reference past size.
                this.keys[last] = null;
                this.values[last] = null;
                this.size = last;
                this.modCount += 32;
                return old;
            }
        }
        return null;
    }
}
