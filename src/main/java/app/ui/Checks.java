/*
 * Forwards each call unchanged to the matching KotlinIntrinsics method and adds no checks of its
 * own, so any exception thrown comes from KotlinIntrinsics.
 */
package app.ui;

import java.util.List;

/**
 * The checks and list helpers of {@link KotlinIntrinsics} under the name that the chat, profile,
 * city and media code in this package calls them by.
 */
public final class Checks {

    /**
     * Holds only static forwards, so it is never instantiated.
     */
    private Checks() {
    }

    public static void checkNotNullParameter(Object value, String paramName) {
        KotlinIntrinsics.checkNotNullParameter(value, paramName);
    }

    public static void checkNotNullExpressionValue(Object value, String expression) {
        KotlinIntrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static void checkNotNull(Object value) {
        KotlinIntrinsics.checkNotNull(value);
    }

    public static void checkNotNull(Object value, String message) {
        KotlinIntrinsics.checkNotNull(value, message);
    }

    /**
     * Forwards to throwUninitializedPropertyAccessException under a shorter name.
     */
    public static void throwUninitialized(String propertyName) {
        KotlinIntrinsics.throwUninitializedPropertyAccessException(propertyName);
    }

    public static boolean areEqual(Object first, Object second) {
        return KotlinIntrinsics.areEqual(first, second);
    }

    public static void checkState(boolean expression) {
        KotlinIntrinsics.checkState(expression);
    }

    /**
     * Returns exactly what KotlinIntrinsics.listOf returns for the single element.
     */
    public static <T> List<T> singletonList(T element) {
        return KotlinIntrinsics.listOf(element);
    }

    /**
     * Keeps the builder's own list type L in its result, as returned by KotlinIntrinsics.build.
     */
    public static <L extends List<?>> L toList(L builder) {
        return KotlinIntrinsics.build(builder);
    }
}
