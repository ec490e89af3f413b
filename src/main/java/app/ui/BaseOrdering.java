package app.ui;

import com.google.common.collect.Ordering;

/**
 * Guava's Ordering, made with the kind number its subclasses pass.
 */
public abstract class BaseOrdering extends Ordering {
    /**
     * The kind argument is ignored here; nothing of it is kept.
     */
    public BaseOrdering(int kind) {
    }
}
