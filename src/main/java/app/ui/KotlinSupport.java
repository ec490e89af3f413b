package app.ui;

import java.util.List;

/**
 * The checks and the single-element list of {@link KotlinIntrinsics} under the name that
 * {@link ClickDispatcher} and {@link ToastHelper} call them by.
 */
public final class KotlinSupport {

    /**
     * Static forwarders only; each one behaves exactly as the KotlinIntrinsics member it calls.
     */
    private KotlinSupport() {
    }

    public static void checkNotNullParameter(Object value, String paramName) {
        KotlinIntrinsics.checkNotNullParameter(value, paramName);
    }

    public static void checkNotNullExpressionValue(Object value, String expression) {
        KotlinIntrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static void throwUninitializedPropertyAccessException(String propertyName) {
        KotlinIntrinsics.throwUninitializedPropertyAccessException(propertyName);
    }

    public static boolean areEqual(Object first, Object second) {
        return KotlinIntrinsics.areEqual(first, second);
    }

    /**
     * The one-element list is immutable, as KotlinIntrinsics.listOf returns it.
     */
    public static <T> List<T> singleList(T element) {
        return KotlinIntrinsics.listOf(element);
    }
}
