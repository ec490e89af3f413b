package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;

/**
 * Kotlin's collection extensions (kotlin.collections.CollectionsKt) in the forms the app calls
 * them: some with the receiver last, some under other names, and joinToString with its
 * default-argument mask.
 */
public final class CollectionUtils {

    private CollectionUtils() {
    }

    /**
     * A negative n throws IllegalArgumentException.
     */
    public static <T> List<T> take(Iterable<? extends T> iterable, int n) {
        return CollectionsKt.take(iterable, n);
    }

    /** Same as take; the first n elements, or all of them when there are fewer. */
    public static <T> List<T> takeFirst(Iterable<? extends T> iterable, int n) {
        return CollectionsKt.take(iterable, n);
    }

    /** Throws NoSuchElementException for an empty list. */
    public static <T> T first(List<? extends T> list) {
        return CollectionsKt.first(list);
    }

    /** The element at index, or null when index is out of range. The index comes first. */
    public static <T> T getOrNull(int index, List<? extends T> list) {
        return CollectionsKt.getOrNull(list, index);
    }

    /** A new list with the elements of collection followed by element. */
    public static <T> ArrayList<T> plus(Collection<? extends T> collection, T element) {
        ArrayList<T> result = new ArrayList<>(collection.size() + 1);
        result.addAll(collection);
        result.add(element);
        return result;
    }

    /** A new list with the elements of collection followed by those of elements. */
    public static <T> ArrayList<T> plus(Collection<? extends T> collection, Iterable<? extends T> elements) {
        // A Collection lets the result be sized once. Any other iterable grows the list while it
        // is walked.
        if (elements instanceof Collection) {
            Collection<? extends T> other = (Collection<? extends T>) elements;
            ArrayList<T> result = new ArrayList<>(collection.size() + other.size());
            result.addAll(collection);
            result.addAll(other);
            return result;
        }
        ArrayList<T> result = new ArrayList<>(collection);
        for (T item : elements) {
            result.add(item);
        }
        return result;
    }

    /** Stable sort into a new list (Kotlin's sortedWith). */
    public static <T> List<T> sortedWith(Iterable<? extends T> iterable, Comparator<? super T> comparator) {
        return CollectionsKt.sortedWith(iterable, comparator);
    }

    /** Same as sortedWith. */
    public static <T> List<T> sorted(Iterable<? extends T> iterable, Comparator<? super T> comparator) {
        return CollectionsKt.sortedWith(iterable, comparator);
    }

    /** Same as sortedWith. */
    public static <T> List<T> sortedList(Iterable<? extends T> iterable, Comparator<? super T> comparator) {
        return CollectionsKt.sortedWith(iterable, comparator);
    }

    /**
     * A read-only copy; changes to iterable afterwards do not show in it.
     */
    public static <T> List<T> toList(Iterable<? extends T> iterable) {
        return CollectionsKt.toList(iterable);
    }

    /** A new mutable copy of collection. */
    public static <T> ArrayList<T> toMutableList(Collection<? extends T> collection) {
        return new ArrayList<>(collection);
    }

    /** An insertion-ordered read-only set of the elements. */
    public static <T> Set<T> toSet(Iterable<? extends T> iterable) {
        return CollectionsKt.toSet(iterable);
    }

    /**
     * Splits iterable into lists of size elements, the last one possibly shorter. The size comes
     * first; it must be positive.
     */
    public static <T> ArrayList<List<T>> chunked(int size, Iterable<? extends T> iterable) {
        // Copied so the outer list is mutable. The inner lists come from chunked as they are.
        return new ArrayList<>(CollectionsKt.chunked(iterable, size));
    }

    /** Adds every element of iterable to destination and returns destination (Kotlin's toCollection). */
    public static <T, C extends Collection<? super T>> C addAllTo(Iterable<? extends T> iterable, C destination) {
        // When destination is a set, duplicates are dropped, so the count added may be lower.
        for (T item : iterable) {
            destination.add(item);
        }
        return destination;
    }

    /** Appends the elements to buffer, separated by separator. */
    public static <T, A extends Appendable> A joinTo(Iterable<? extends T> iterable, A buffer, CharSequence separator) {
        // The limit is -1, so the "..." text is never written.
        return CollectionsKt.joinTo(iterable, buffer, separator, "", "", -1, "...", null);
    }

    /**
     * Kotlin's joinToString$default: bit 0 of mask set means the separator takes its default
     * ", "; the prefix, postfix, limit, truncation text and transform (bits 1 to 5) always take
     * theirs (no prefix or postfix, no limit). The Object stands where the omitted arguments were
     * and is not read.
     */
    public static String joinToString(Iterable<?> iterable, CharSequence separator, Object unused, int mask) {
        // For example, mask 1 with any separator joins [a, b] as "a, b", and mask 0 with " | "
        // gives "a | b". Elements are written by toString.
        return CollectionsKt.joinToString(iterable, (mask & 1) != 0 ? ", " : separator, "", "", -1, "...", null);
    }

    /** Same as joinToString. */
    public static String joinToString$default(Iterable<?> iterable, CharSequence separator, Object unused, int mask) {
        return joinToString(iterable, separator, unused, mask);
    }

    /** Same as joinToString. */
    public static String join(Iterable<?> iterable, CharSequence separator, Object unused, int mask) {
        return joinToString(iterable, separator, unused, mask);
    }
}
