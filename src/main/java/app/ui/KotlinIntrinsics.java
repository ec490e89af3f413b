package app.ui;

import androidx.media3.common.util.Assertions;
import androidx.media3.common.util.Log;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * Static helpers that the code reads under one name: Kotlin's null, equality and lateinit checks
 * ({@code kotlin.jvm.internal.Intrinsics}, several of them under other names), media3's argument
 * and state assertions and log calls, and the single-element list and list-builder helpers of
 * {@code CollectionsKt}. {@link IndexUtils} extends it, as Kotlin's collection facade parts do.
 */
public class KotlinIntrinsics {

    /**
     * Package-private, so IndexUtils in this package can extend it; code outside the package can
     * neither extend it nor create one.
     */
    KotlinIntrinsics() {
    }

    // Kotlin null checks.

    /** Throws a NullPointerException naming {@code paramName} when a non-null parameter is null. */
    public static void checkNotNullParameter(Object value, String paramName) {
        Intrinsics.checkNotNullParameter(value, paramName);
    }

    /** Same as {@link #checkNotNullParameter(Object, String)}. */
    public static void checkParameter(Object value, String paramName) {
        Intrinsics.checkNotNullParameter(value, paramName);
    }

    /** Same as {@link #checkNotNullParameter(Object, String)}. */
    public static void checkParameterNotNull(Object value, String paramName) {
        Intrinsics.checkNotNullParameter(value, paramName);
    }

    /** Throws a NullPointerException "{@code expression} must not be null" when value is null. */
    public static void checkNotNullExpressionValue(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    /** Same as {@link #checkNotNullExpressionValue(Object, String)}. */
    public static void checkExpressionValue(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    /** Same as {@link #checkNotNullExpressionValue(Object, String)}. */
    public static void checkNotNullExpression(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    /** Same as {@link #checkNotNullExpressionValue(Object, String)}. */
    public static void checkExpressionNotNull(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    /** Throws a NullPointerException when value is null. */
    public static void checkNotNull(Object value) {
        Intrinsics.checkNotNull(value);
    }

    /** Throws a NullPointerException with {@code message} when value is null. */
    public static void checkNotNull(Object value, String message) {
        Intrinsics.checkNotNull(value, message);
    }

    // Kotlin lateinit access: every form throws kotlin.UninitializedPropertyAccessException
    // "lateinit property NAME has not been initialized".

    public static void throwUninitializedPropertyAccessException(String propertyName) {
        // Never returns normally: every lateinit form always throws, so code after a call does not
        // run.
        Intrinsics.throwUninitializedPropertyAccessException(propertyName);
    }

    public static void throwUninitializedPropertyAccess(String propertyName) {
        Intrinsics.throwUninitializedPropertyAccessException(propertyName);
    }

    /**
     * Takes a property name, like the other forms (Kotlin's member of this name takes the whole
     * message instead).
     */
    public static void throwUninitializedProperty(String propertyName) {
        Intrinsics.throwUninitializedPropertyAccessException(propertyName);
    }

    public static void throwUninitialized(String propertyName) {
        Intrinsics.throwUninitializedPropertyAccessException(propertyName);
    }

    public static void throwUninit(String propertyName) {
        Intrinsics.throwUninitializedPropertyAccessException(propertyName);
    }

    public static void requireInitialized(String propertyName) {
        Intrinsics.throwUninitializedPropertyAccessException(propertyName);
    }

    // Kotlin equality and comparison.

    /** Null-safe equals: true when both are null or {@code first.equals(second)}. */
    public static boolean areEqual(Object first, Object second) {
        // Uses first.equals, so the equals of the first argument decides the result.
        return Intrinsics.areEqual(first, second);
    }

    /** Same as {@link #areEqual(Object, Object)}. */
    public static boolean equal(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }

    public static int compare(int first, int second) {
        // Returns -1, 0 or 1 by the order of the two ints, without subtracting, so there is no
        // overflow.
        return Intrinsics.compare(first, second);
    }

    /** Compares two nullable values; null sorts before any value. */
    public static <T extends Comparable<?>> int compareValues(T first, T second) {
        // Two nulls compare equal; otherwise first.compareTo(second) decides.
        return ComparisonsKt.compareValues(first, second);
    }

    // media3 assertions.

    /** Throws IllegalArgumentException when the expression is false. */
    public static void checkArgument(boolean expression) {
        // Throws without a message, so only the stack trace shows which check failed.
        Assertions.checkArgument(expression);
    }

    /** Same as {@link #checkArgument(boolean)}. */
    public static void check(boolean expression) {
        Assertions.checkArgument(expression);
    }

    /** Throws IllegalStateException when the expression is false. */
    public static void checkState(boolean expression) {
        Assertions.checkState(expression);
    }

    /** Same as {@link #checkState(boolean)}. */
    public static void requireTrue(boolean expression) {
        Assertions.checkState(expression);
    }

    /** Returns index; throws IndexOutOfBoundsException unless {@code 0 <= index < size}. */
    public static int checkIndex(int index, int size) {
        // The lower bound is fixed at 0, so a size of 0 rejects every index.
        return Assertions.checkIndex(index, 0, size);
    }

    // media3 log.

    public static void log(String tag, String message) {
        // Logs at info level through media3's Log.
        Log.i(tag, message);
    }

    public static void logWarning(String tag, String message, Throwable throwable) {
        Log.w(tag, message, throwable);
    }

    public static void logError(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }

    // Kotlin single-element lists.

    /** An immutable list holding only {@code element}. */
    public static <T> List<T> listOf(T element) {
        // Changing the result throws UnsupportedOperationException; a null element is kept as it
        // is.
        return CollectionsKt.listOf(element);
    }

    /** Same as {@link #listOf(Object)}. */
    public static <T> List<T> singletonList(T element) {
        return CollectionsKt.listOf(element);
    }

    /** Same as {@link #listOf(Object)}. */
    public static <T> List<T> asIterable(T element) {
        return CollectionsKt.listOf(element);
    }

    // Kotlin buildList: the list that was filled is itself the result.

    public static <L extends List<?>> L build(L builder) {
        // Returns the instance it was given; nothing is copied, so later changes to the builder
        // show in the result.
        return builder;
    }

    /** Same as {@link #build(List)}. */
    public static <L extends List<?>> L buildList(L builder) {
        return builder;
    }

    /** Same as {@link #build(List)}. */
    public static <L extends List<?>> L toList(L builder) {
        return builder;
    }

    /** Same as {@link #build(List)}. */
    public static <L extends List<?>> L copyStrings(L builder) {
        return builder;
    }
}
