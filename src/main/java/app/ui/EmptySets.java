package app.ui;

import java.util.Set;

import kotlin.collections.SetsKt;

/**
 * Kotlin's shared read-only empty set (kotlin.collections.EmptySet).
 */
public final class EmptySets {

    /**
     * Read-only, so adding to it throws UnsupportedOperationException.
     */
    public static final Set EMPTY = SetsKt.emptySet();

    private EmptySets() {
    }
}
