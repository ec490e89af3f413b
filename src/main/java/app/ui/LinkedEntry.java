/*
 * A map entry that holds a key and a mutable value and is chained to its neighbours through next
 * and previous. Those links are what LinkedEntryIterator follows. The entry compares and hashes by
 * key and value together.
 */
package app.ui;

import java.util.Map;

/**
 * One key and value of a LinkedEntryMap, linked to its neighbours in insertion order.
 */
public final class LinkedEntry implements Map.Entry {
    public final Object key;
    public Object value;
    public LinkedEntry next;
    public LinkedEntry previous;

    public LinkedEntry(Object key, Object value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public final Object getKey() {
        return this.key;
    }

    @Override
    public final Object getValue() {
        return this.value;
    }

    @Override
    public final Object setValue(Object value) {
        Object old = this.value;
        this.value = value;
        return old;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof LinkedEntry)) {
            return false;
        }
        LinkedEntry entry = (LinkedEntry) obj;
        return this.key.equals(entry.key) && this.value.equals(entry.value);
    }

    @Override
    public final int hashCode() {
        // XOR of the key and value hashes: key hash 6 and value hash 3 give 5.
        return this.key.hashCode() ^ this.value.hashCode();
    }

    @Override
    public final String toString() {
        return this.key + "=" + this.value;
    }
}
