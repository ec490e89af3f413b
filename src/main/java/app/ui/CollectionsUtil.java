package app.ui;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Kotlin's list builders and index helpers (kotlin.collections.CollectionsKt) as the app calls
 * them.
 */
public final class CollectionsUtil {

    private CollectionsUtil() {
    }

    /** A read-only list backed by elements; no elements give the shared empty list. */
    @SafeVarargs
    public static <T> List<T> listOf(T... elements) {
        return CollectionsKt.listOf(elements);
    }

    /** A new mutable list holding elements. */
    @SafeVarargs
    public static <T> ArrayList<T> arrayListOf(T... elements) {
        // Always a new ArrayList, even with no elements, unlike listOf.
        return CollectionsKt.arrayListOf(elements);
    }

    /** Throws ArithmeticException("Index overflow has happened."). */
    public static void throwIndexOverflow() {
        CollectionsKt.throwIndexOverflow();
    }

    /** size - 1; -1 for an empty list. */
    public static int getLastIndex(List<?> list) {
        // For example, 3 elements give 2.
        return CollectionsKt.getLastIndex(list);
    }

    /** Same as getLastIndex. */
    public static int lastIndex(List<?> list) {
        return CollectionsKt.getLastIndex(list);
    }
}
