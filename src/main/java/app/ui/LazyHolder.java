package app.ui;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

/**
 * A value computed on first use by the given function and kept afterwards (Kotlin's default
 * `by lazy`: the first computation is synchronized, so it runs at most once).
 */
public final class LazyHolder<T> implements Lazy<T> {

    private final Lazy<T> lazy;

    public LazyHolder(Function0<? extends T> initializer) {
        // If the initializer throws, nothing is stored and the next getValue runs it again.
        this.lazy = LazyKt.lazy(initializer);
    }

    @Override
    public T getValue() {
        return lazy.getValue();
    }

    /** Same as getValue. */
    public T get() {
        return lazy.getValue();
    }

    @Override
    public boolean isInitialized() {
        // Stays false until a first call to getValue or get completes.
        return lazy.isInitialized();
    }
}
