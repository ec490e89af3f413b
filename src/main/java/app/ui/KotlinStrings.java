package app.ui;

import java.util.List;

import kotlin.text.StringsKt;

/**
 * The Kotlin string functions ({@code kotlin.text.StringsKt}) that the app's code calls from Java:
 * trimming, searching, splitting and cutting text.
 */
public final class KotlinStrings {

    private KotlinStrings() {
    }

    /** The text without leading and trailing whitespace. */
    public static CharSequence trim(CharSequence text) {
        return StringsKt.trim(text);
    }

    /** Whether {@code text} contains {@code other}. */
    public static boolean contains(CharSequence text, CharSequence other, boolean ignoreCase) {
        // With ignoreCase false the match is exact, and an empty other is always contained.
        return StringsKt.contains(text, other, ignoreCase);
    }

    /** Whether {@code text} contains {@code other}; the callers pass {@code true} to ignore case. */
    public static boolean containsIgnoreCase(CharSequence text, CharSequence other, boolean ignoreCase) {
        return StringsKt.contains(text, other, ignoreCase);
    }

    /** The first {@code n} characters of {@code text} (all of it when shorter). */
    public static String take(String text, int n) {
        // A negative n throws IllegalArgumentException; an n past the length returns the whole
        // text.
        return StringsKt.take(text, n);
    }

    /** The lines of {@code text}, split at CRLF, LF or CR. */
    public static List<String> lines(CharSequence text) {
        // A trailing line break yields an empty last line: "a\n" gives ["a", ""].
        return StringsKt.lines(text);
    }

    /**
     * Index of the first {@code c} in {@code text} from {@code startIndex}, or -1, as
     * {@code indexOf(c, startIndex, ignoreCase)} with Kotlin's default mask: bit 1 set means
     * startIndex takes its default 0; ignoreCase (bit 2) is not passed and is always its default false.
     */
    public static int indexOf(CharSequence text, char c, int startIndex, int mask) {
        // For example, mask 2 with startIndex 5 still searches from 0, while mask 0 keeps 5.
        if ((mask & 2) != 0) {
            startIndex = 0;
        }
        return StringsKt.indexOf(text, c, startIndex, false);
    }

    /** {@code text} split at every {@code delimiter} (case-sensitive, no limit). */
    public static List<String> split(CharSequence text, String delimiter) {
        // Limit 0 means no limit, and empty parts are kept: "a,,b" split at "," gives ["a", "",
        // "b"].
        return StringsKt.split(text, new String[]{delimiter}, false, 0);
    }

    /** {@code text} without {@code suffix} at its end, if it ends with it. */
    public static String removeSuffix(String text, CharSequence suffix) {
        // Text that does not end with suffix comes back unchanged.
        return StringsKt.removeSuffix(text, suffix);
    }
}
