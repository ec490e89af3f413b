/*
 * Views one slot of a LinkedMap's parallel keys and values arrays through the Map.Entry interface,
 * without copying the key or value. Each read goes back to the map's current arrays at that slot.
 * Equality and hashing follow the Map.Entry contract, and setValue writes straight into the map's
 * values array.
 */
package app.ui;

import java.util.Map;

/**
 * A mutable map entry that views the entry of {@code map} at {@code index}.
 * {@link #setValue(Object)} allocates the map's value array if it does not exist yet.
 */
public final class ArrayMapEntry implements Map.Entry, kotlin.jvm.internal.markers.KMutableMap.Entry {
    public final LinkedMap map;
    /**
     * Fixed slot position that getKey, getValue and setValue all index with, so an index outside
     * the arrays throws ArrayIndexOutOfBoundsException on first access rather than at
     * construction.
     */
    public final int index;

    public ArrayMapEntry(LinkedMap map, int index) {
        this.map = map;
        this.index = index;
    }

    @Override
    public final boolean equals(Object other) {
        return other instanceof Map.Entry && NullChecks.areEqual(((Map.Entry) other).getKey(), getKey()) && NullChecks.areEqual(((Map.Entry) other).getValue(), getValue());
    }

    @Override
    public final Object getKey() {
        return map.keys[index];
    }

    @Override
    public final Object getValue() {
        return map.values[index];
    }

    @Override
    public final int hashCode() {
        Object key = getKey();
        int keyHash = key != null ? key.hashCode() : 0;
        Object value = getValue();
        // Map.Entry contract: key hash XOR value hash, with null counted as 0, so a key and value
        // with equal hashes give 0.
        return keyHash ^ (value != null ? value.hashCode() : 0);
    }

    @Override
    public final Object setValue(Object newValue) {
        map.checkWritable();

        Object[] values = map.values;

        Object oldValue;

        if (values == null) {
            int size = map.keys.length;

            if (size < 0) {
                throw new IllegalArgumentException("capacity must be non-negative.");
            }
            values = new Object[size];

            map.values = values;
            oldValue = values[index];
        } else {
            oldValue = values[index];
        }

        values[index] = newValue;
        return oldValue;
    }

    @Override
    public final String toString() {
        return getKey() + "=" + getValue();
    }
}
