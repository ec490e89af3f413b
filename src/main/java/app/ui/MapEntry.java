/*
 * A Map.Entry view of one slot of a CompactHashMap, reading the map's arrays on every call instead
 * of caching. Its result therefore follows whatever the map stores at index at that moment.
 */
package app.ui;

import java.util.Map;
import java.util.Objects;

/**
 * The entry at one index of a CompactHashMap; reads and writes go to the map's arrays.
 */
public final class MapEntry implements Map.Entry {
    public final CompactHashMap map;
    public final int index;

    public MapEntry(CompactHashMap map, int index) {
        this.map = map;
        this.index = index;
    }

    @Override
    public final Object getKey() {
        return this.map.keysArray()[this.index];
    }

    @Override
    public final Object getValue() {
        return this.map.valuesArray()[this.index];
    }

    /**
     * Writes straight into the map's value array, so the change is visible through the map.
     */
    @Override
    public final Object setValue(Object value) {
        Object old = getValue();
        this.map.valuesArray()[this.index] = value;
        return old;
    }

    @Override
    public final boolean equals(Object other) {
        // Accepts any Map.Entry implementation and compares keys and values with null-safe
        // equality.
        return other instanceof Map.Entry && Objects.equals(getKey(), ((Map.Entry) other).getKey()) && Objects.equals(getValue(), ((Map.Entry) other).getValue());
    }

    @Override
    public final int hashCode() {
        // Null key or value hashes as 0, keeping equal entries' hashes equal.
        return Objects.hashCode(getKey()) ^ Objects.hashCode(getValue());
    }
}
