package app.ui;

import java.util.List;

/**
 * The lateinit check, equality and the single-element list of {@link KotlinIntrinsics} under the
 * name that {@link ChatInfoUpdateTask} and {@link JsonResult} call them by.
 */
public final class RuntimeHelpers {

    private RuntimeHelpers() {
    }

    public static void throwUninitialized(String propertyName) {
        KotlinIntrinsics.throwUninitializedPropertyAccessException(propertyName);
    }

    /**
     * These only forward, so null handling is whatever KotlinIntrinsics does.
     */
    public static boolean areEqual(Object first, Object second) {
        return KotlinIntrinsics.areEqual(first, second);
    }

    public static <T> List<T> listOf(T element) {
        return KotlinIntrinsics.listOf(element);
    }
}
