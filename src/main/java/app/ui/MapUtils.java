package app.ui;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.MapsKt;

/**
 * Kotlin's map builders (kotlin.collections.MapsKt) over DateFilterOption pairs, under the names
 * the app calls them by.
 */
public final class MapUtils {

    private MapUtils() {
    }

    /** A read-only map with the single entry pair.first to pair.second. */
    public static <K, V> Map<K, V> mapOf(DateFilterOption<? extends K, ? extends V> pair) {
        // The map is immutable: put throws UnsupportedOperationException.
        return Collections.singletonMap(pair.first, pair.second);
    }

    /** Same as mapOf(pair). */
    public static <K, V> Map<K, V> singletonMapOf(DateFilterOption<? extends K, ? extends V> pair) {
        return mapOf(pair);
    }

    /**
     * A map with the pairs in their order; a later pair with the same key replaces the value of an
     * earlier one. No pairs give the shared empty map.
     */
    @SafeVarargs
    public static <K, V> Map<K, V> mapOf(DateFilterOption<? extends K, ? extends V>... pairs) {
        // Zero pairs allocate no map.
        if (pairs.length == 0) {
            return MapsKt.emptyMap();
        }
        // Sized so the pairs fit without a rehash. For example, 3 pairs give a capacity of 5.
        LinkedHashMap<K, V> map = new LinkedHashMap<>(mapCapacity(pairs.length));
        // A repeated key keeps its first position but takes the last value.
        putAll(pairs, map);
        return map;
    }

    /** Same as mapOf(pairs...). */
    @SafeVarargs
    public static <K, V> Map<K, V> mapOfPairs(DateFilterOption<? extends K, ? extends V>... pairs) {
        return mapOf(pairs);
    }

    /** The initial capacity of a hash map or set that is to hold expectedSize entries. */
    public static int mapCapacity(int expectedSize) {
        return MapsKt.mapCapacity(expectedSize);
    }

    /** Puts every pair into map, in order. The pairs come first. */
    public static <K, V> void putAll(DateFilterOption<? extends K, ? extends V>[] pairs, Map<? super K, ? super V> map) {
        for (DateFilterOption<? extends K, ? extends V> pair : pairs) {
            // The entries go in array order, so a later pair overwrites an earlier one with the
            // same key.
            map.put(pair.first, pair.second);
        }
    }
}
