/*
 * Static forwarders to KotlinIntrinsics with no logic of their own. Two pairs share one target:
 * checkNotNullParameter and checkParameter both call the parameter check, and
 * checkNotNullExpressionValue and checkExpression both call the expression check, so either name
 * of a pair behaves the same.
 */
package app.ui;

/**
 * The null and equality checks of {@link KotlinIntrinsics} under the name that some files of this
 * package call them by.
 */
public final class NullChecks {

    /**
     * The private constructor keeps the class from being instantiated; it is only a set of static
     * calls.
     */
    private NullChecks() {
    }

    public static void checkNotNullParameter(Object value, String paramName) {
        KotlinIntrinsics.checkNotNullParameter(value, paramName);
    }

    public static void checkParameter(Object value, String paramName) {
        KotlinIntrinsics.checkNotNullParameter(value, paramName);
    }

    public static void checkNotNullExpressionValue(Object value, String expression) {
        KotlinIntrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static void checkExpression(Object value, String expression) {
        KotlinIntrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static void checkNotNull(Object value) {
        KotlinIntrinsics.checkNotNull(value);
    }

    public static void throwUninitialized(String propertyName) {
        KotlinIntrinsics.throwUninitializedPropertyAccessException(propertyName);
    }

    public static boolean areEqual(Object first, Object second) {
        return KotlinIntrinsics.areEqual(first, second);
    }
}
