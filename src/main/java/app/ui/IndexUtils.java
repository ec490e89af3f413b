/*
 * Collection helpers. lastIndex returns size minus one, so -1 for an empty list. listOf returns
 * the shared EmptyLists instance for no elements and an ArrayUtils list otherwise. arrayListOf
 * always returns a new ArrayList, filled through ArrayWrapper when elements exist.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

public abstract class IndexUtils extends KotlinIntrinsics {
    public static void throwIndexOverflow() {
        throw new ArithmeticException("Index overflow has happened.");
    }

    public static int lastIndex(List list) {
        KotlinIntrinsics.checkNotNullParameter(list, "<this>");
        return list.size() - 1;
    }

    public static List listOf(Object... elements) {
        KotlinIntrinsics.checkNotNullParameter(elements, "elements");
        return elements.length > 0 ? ArrayUtils.asList(elements) : EmptyLists.INSTANCE;
    }

    public static ArrayList arrayListOf(Object... elements) {
        KotlinIntrinsics.checkNotNullParameter(elements, "elements");
        return elements.length == 0 ? new ArrayList() : new ArrayList(new ArrayWrapper(elements, true));
    }
}
