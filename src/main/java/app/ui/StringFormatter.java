package app.ui;

/**
 * Joins the pieces of the app's short display and query texts ("赞 3", "¥88", "offset=20",
 * "@name ", "/api/community/users/{name}/profile"), as Kotlin string templates do.
 */
public final class StringFormatter {

    private StringFormatter() {
    }

    /** {@code prefix} followed by {@code count}, e.g. "赞 3". */
    public static String format(String prefix, int count) {
        // count is appended as plain Java decimal with no grouping or padding. The prefix must
        // carry any space itself: ("赞 ", 3) gives "赞 3".
        return prefix + count;
    }

    /** The three parts one after another. */
    public static String format(String prefix, String value, String suffix) {
        // A null part is written as "null", as Java string concatenation does.
        return prefix + value + suffix;
    }

    /** The three parts one after another. */
    public static String concat(String prefix, String value, String suffix) {
        return prefix + value + suffix;
    }

    /** {@code prefix} followed by {@code value}, e.g. "¥88". */
    public static String concat(String prefix, int value) {
        return prefix + value;
    }

    /** {@code key} (ending in "=") followed by {@code value}, e.g. "offset=20". */
    public static String keyValue(String key, int value) {
        // No "=" is added: ("offset", 20) gives "offset20", so the key must end in "=" itself.
        return key + value;
    }

    /** The three parts one after another. */
    public static String join(String prefix, String value, String suffix) {
        return prefix + value + suffix;
    }
}
