package app.ui;

import kotlin.jvm.functions.Function1;

/**
 * A function of one argument (Kotlin's kotlin.jvm.functions.Function1): action-button and result
 * callbacks, text stylers. Callers also call it as handle, onResult or apply; each of these calls
 * {@link #invoke(Object)} and returns its result.
 */
public interface ActionClickHandler extends Function1<Object, Object> {

    /**
     * This is the only abstract method, so a lambda can implement the interface and Kotlin code
     * can call it as a Function1.
     */
    @Override
    Object invoke(Object value);

    /** Same as {@link #invoke(Object)}. */
    default Object handle(Object value) {
        return invoke(value);
    }

    /** Same as {@link #invoke(Object)}. */
    default Object onResult(Object value) {
        return invoke(value);
    }

    /** Same as {@link #invoke(Object)}. */
    default Object apply(Object value) {
        return invoke(value);
    }
}
