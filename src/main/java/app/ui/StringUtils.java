package app.ui;

import kotlin.text.StringsKt;

/**
 * The Kotlin string checks and edits ({@code kotlin.text.StringsKt}, plus the inline-only
 * {@code isNullOrEmpty}/{@code isNullOrBlank}/{@code isEmpty}) that the app's code calls from Java.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /** Whether {@code text} is empty or only whitespace. */
    public static boolean isBlank(CharSequence text) {
        // Kotlin's isBlank counts empty text as blank. Its parameter is non-null, so null throws
        // here; use isNullOrBlank for nullable text.
        return StringsKt.isBlank(text);
    }

    /** Whether {@code text} is null, empty or only whitespace. */
    public static boolean isNullOrBlank(CharSequence text) {
        // Null is checked first, so StringsKt never sees null.
        return text == null || StringsKt.isBlank(text);
    }

    /** Whether {@code text} is null or empty. */
    public static boolean isNullOrEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /** Whether {@code text} is empty. */
    public static boolean isEmptyText(CharSequence text) {
        // Throws NullPointerException on null, unlike isNullOrEmpty.
        return text.length() == 0;
    }

    /** {@code text} with every {@code oldValue} replaced by {@code newValue} (case-sensitive). */
    public static String replace(String text, String oldValue, String newValue) {
        // false is ignoreCase: only exact-case matches are replaced.
        return StringsKt.replace(text, oldValue, newValue, false);
    }

    /** Whether {@code text} starts with {@code prefix}. */
    public static boolean startsWith(String text, String prefix, boolean ignoreCase) {
        return StringsKt.startsWith(text, prefix, ignoreCase);
    }

    /** Whether {@code text} contains {@code other}. */
    public static boolean contains(CharSequence text, CharSequence other, boolean ignoreCase) {
        // Like the other StringsKt calls, neither argument may be null.
        return StringsKt.contains(text, other, ignoreCase);
    }
}
