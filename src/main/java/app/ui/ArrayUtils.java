package app.ui;

import java.util.List;

import kotlin.collections.ArraysKt;

/**
 * Kotlin's ArraysKt.asList as the app calls it.
 */
public final class ArrayUtils {

    /**
     * Static helpers only; never instantiated.
     */
    private ArrayUtils() {
    }

    /** A fixed-size list view of array; writes go through to the array. */
    public static <T> List<T> asList(T[] array) {
        return ArraysKt.asList(array);
    }
}
