package app.ui;

import kotlin.collections.CollectionsKt;

/**
 * Kotlin's collectionSizeOrDefault (kotlin.collections.CollectionsKt), used to size new lists and
 * sets, under the names the app calls it by. BaseSettingsItem extends it, as the parts of the
 * Kotlin collections facade extend one another.
 */
public abstract class CollectionMapper {

    /** The size of iterable when it is a Collection, else defaultSize. */
    public static int collectionSizeOrDefault(Iterable<?> iterable, int defaultSize) {
        // Sets only a starting capacity. For example, a 5-element list gives 5, and any
        // non-Collection iterable gives defaultSize.
        return CollectionsKt.collectionSizeOrDefault(iterable, defaultSize);
    }

    /** Same as collectionSizeOrDefault. */
    public static int capacityOf(Iterable<?> iterable, int defaultSize) {
        return CollectionsKt.collectionSizeOrDefault(iterable, defaultSize);
    }

    /** Same as collectionSizeOrDefault. */
    public static int capacityFor(Iterable<?> iterable, int defaultSize) {
        return CollectionsKt.collectionSizeOrDefault(iterable, defaultSize);
    }
}
