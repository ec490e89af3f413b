package app.ui;

import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Kotlin's shared read-only empty list (kotlin.collections.EmptyList), read by the app as
 * EMPTY and as INSTANCE.
 */
public final class EmptyLists {

    public static final List EMPTY = CollectionsKt.emptyList();
    /**
     * The same object as EMPTY, so both names are equal by reference.
     */
    public static final List INSTANCE = EMPTY;

    private EmptyLists() {
    }
}
