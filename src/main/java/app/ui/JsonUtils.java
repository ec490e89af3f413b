package app.ui;

import androidx.media3.common.util.Util;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.json.JSONObject;

/**
 * Small shared helpers of the compiled Kotlin code: checked {@code JSONObject.optString} reads,
 * the string concatenations of paths and messages, the steps of the data classes' generated
 * hashCode and toString, and the bundle-key computations of some static initialisers.
 */
public final class JsonUtils {

    /**
     * Static helpers only; no instance is ever made.
     */
    private JsonUtils() {
    }

    // ---- checked optString reads ----

    /** {@code obj.optString(key)}, checked non-null with {@code message}. */
    public static String optString(JSONObject obj, String key, String message) {
        // optString returns a string even for a missing key, so this check fails only on a null
        // return.
        String value = obj.optString(key);
        Intrinsics.checkNotNullExpressionValue(value, message);
        return value;
    }

    /** Same as {@link #optString(JSONObject, String, String)}. */
    public static String optStringValue(JSONObject obj, String key, String message) {
        return optString(obj, key, message);
    }

    /** Same as {@link #optString(JSONObject, String, String)}. */
    public static String optStringChecked(JSONObject obj, String key, String message) {
        return optString(obj, key, message);
    }

    /** Same as {@link #optString(JSONObject, String, String)}. */
    public static String optStr(JSONObject obj, String key, String message) {
        return optString(obj, key, message);
    }

    /** The checked {@code obj.optString(key)}, trimmed. */
    public static String optTrimmedString(JSONObject obj, String key, String message) {
        // Trims after the null check, so a null never reaches trim.
        return StringsKt.trim((CharSequence) optString(obj, key, message)).toString();
    }

    /**
     * Checks the value read just before ({@code previous}, with {@code previousMessage}) and
     * returns the checked {@code obj.optString(key)}.
     */
    public static String fallbackString(String previous, String previousMessage, JSONObject obj, String key, String message) {
        // Order matters: a null previous throws before obj is read.
        Intrinsics.checkNotNullExpressionValue(previous, previousMessage);
        return optString(obj, key, message);
    }

    /** Same as {@link #fallbackString(String, String, JSONObject, String, String)}. */
    public static String optIdFallback(String previous, String previousMessage, JSONObject obj, String key, String message) {
        return fallbackString(previous, previousMessage, obj, key, message);
    }

    /** Same as {@link #fallbackString(String, String, JSONObject, String, String)}. */
    public static String optStringAfterCheck(String previous, String previousMessage, JSONObject obj, String key, String message) {
        return fallbackString(previous, previousMessage, obj, key, message);
    }

    /** Same as {@link #fallbackString(String, String, JSONObject, String, String)}. */
    public static String checkThenOptString(String previous, String previousMessage, JSONObject obj, String key, String message) {
        return fallbackString(previous, previousMessage, obj, key, message);
    }

    // ---- concatenations ----

    /** {@code first + second}. */
    public static String concat(String first, String second) {
        return first + second;
    }

    /** {@code prefix + value + suffix}. */
    public static String concat(int value, String prefix, String suffix) {
        // The parameter order differs from the result order. value comes first as a parameter but
        // sits between prefix and suffix: (42, "/posts/", "/like") gives "/posts/42/like".
        return prefix + value + suffix;
    }

    /** The five parts in order, e.g. {@code "/api/x/" + cityId + "/" + channel + "/join"}. */
    public static String concat(String a, int b, String c, String d, String e) {
        return a + b + c + d + e;
    }

    /** {@code prefix + id + suffix}. */
    public static String buildPath(int id, String prefix, String suffix) {
        return prefix + id + suffix;
    }

    /** The five parts in order. */
    public static String buildPath(String a, int b, String c, String d, String e) {
        return a + b + c + d + e;
    }

    /** {@code prefix + value + suffix}. */
    public static String joinPath(String value, String prefix, String suffix) {
        return prefix + value + suffix;
    }

    /** The five parts in order. */
    public static String joinPath(String a, int b, String c, String d, String e) {
        return a + b + c + d + e;
    }

    /** The five parts in order. */
    public static String startPath(String a, int b, String c, String d, String e) {
        return a + b + c + d + e;
    }

    /** The three parts in order. */
    public static String endPath(String a, String b, String c) {
        return a + b + c;
    }

    /** The three parts in order. */
    public static String appendPath(String a, String b, String c) {
        return a + b + c;
    }

    /** {@code prefix + id + suffix}. */
    public static String buildIdPath(int id, String prefix, String suffix) {
        return prefix + id + suffix;
    }

    /** A builder holding the five parts in order, for the caller to go on appending. */
    public static StringBuilder buildUrlBuilder(String a, int b, String c, String d, String e) {
        // Starts empty and appends, so a null first part becomes "null" rather than throwing.
        StringBuilder sb = new StringBuilder();
        sb.append(a);
        sb.append(b);
        sb.append(c);
        sb.append(d);
        sb.append(e);
        return sb;
    }

    /** A builder holding {@code prefix + value + suffix}. */
    public static StringBuilder buildMessage(int value, String prefix, String suffix) {
        StringBuilder sb = new StringBuilder(prefix);
        sb.append(value);
        sb.append(suffix);
        return sb;
    }

    /** {@code prefix + value + suffix}. */
    public static String surround(int value, String prefix, String suffix) {
        return prefix + value + suffix;
    }

    /** {@code prefix + count + suffix}. */
    public static String formatCount(int count, String prefix, String suffix) {
        return prefix + count + suffix;
    }

    /** {@code prefix + index + separator + total}, e.g. "... 2/3". */
    public static String formatCount(int index, int total, String prefix, String separator) {
        // For example, (2, 3, "Page ", "/") gives "Page 2/3".
        return prefix + index + separator + total;
    }

    /** {@code prefix + count + suffix}. */
    public static String formatWithCount(int count, String prefix, String suffix) {
        return prefix + count + suffix;
    }

    /** A builder holding the five parts in order, for the caller to go on appending. */
    public static StringBuilder format(String a, int b, String c, int d, String e) {
        // The StringBuilder(String) constructor rejects null, so a null first part throws here.
        StringBuilder sb = new StringBuilder(a);
        sb.append(b);
        sb.append(c);
        sb.append(d);
        sb.append(e);
        return sb;
    }

    // ---- generated toString steps ----

    /** A builder holding the five parts in order (start of a generated toString). */
    public static StringBuilder openString(String a, int b, String c, int d, String e) {
        return format(a, b, c, d, e);
    }

    /** A builder holding the five parts in order (start of a generated toString). */
    public static StringBuilder builderOf(String a, int b, String c, String d, String e) {
        // Unlike buildUrlBuilder, a null first part throws here, since the StringBuilder(String)
        // constructor rejects null.
        StringBuilder sb = new StringBuilder(a);
        sb.append(b);
        sb.append(c);
        sb.append(d);
        sb.append(e);
        return sb;
    }

    /** Appends the value and the closing text and returns the built string. */
    public static String closeString(StringBuilder sb, String value, String end) {
        // The caller's builder keeps the appended text; the returned string is a copy of its state
        // at this point.
        sb.append(value);
        sb.append(end);
        return sb.toString();
    }

    /** Same as {@link #closeString(StringBuilder, String, String)}. */
    public static String appendAndToString(StringBuilder sb, String value, String end) {
        return closeString(sb, value, end);
    }

    /** Same as {@link #closeString(StringBuilder, String, String)}. */
    public static String appendAndBuild(StringBuilder sb, String value, String end) {
        return closeString(sb, value, end);
    }

    /** Appends the int value and the closing text and returns the built string. */
    public static String appendValue(StringBuilder sb, int value, String end) {
        // Like closeString, except that the value is appended as a decimal int.
        sb.append(value);
        sb.append(end);
        return sb.toString();
    }

    /** Appends a value, a label, a value and a label. */
    public static void appendPair(StringBuilder sb, String value, String label, String value2, String label2) {
        // Appends in argument order and returns nothing; the caller keeps using the builder.
        sb.append(value);
        sb.append(label);
        sb.append(value2);
        sb.append(label2);
    }

    /** Same as {@link #appendPair(StringBuilder, String, String, String, String)}. */
    public static void appendFields(StringBuilder sb, String value, String label, String value2, String label2) {
        appendPair(sb, value, label, value2, label2);
    }

    /** Same as {@link #appendPair(StringBuilder, String, String, String, String)}. */
    public static void appendAll(StringBuilder sb, String value, String label, String value2, String label2) {
        appendPair(sb, value, label, value2, label2);
    }

    // ---- generated hashCode steps ----

    /** {@code (acc + value.hashCode()) * multiplier}. */
    public static int hashString(int acc, int multiplier, String value) {
        // Sum and product wrap on int overflow, and a null value throws NullPointerException. For
        // example, acc 1, multiplier 31 and "a" (hashCode 97) give (97 + 1) * 31 = 3038.
        return (value.hashCode() + acc) * multiplier;
    }

    /** Same as {@link #hashString(int, int, String)}. */
    public static int hashStep(int acc, int multiplier, String value) {
        return hashString(acc, multiplier, value);
    }

    /** Same as {@link #hashString(int, int, String)}. */
    public static int hashAppend(int acc, int multiplier, String value) {
        return hashString(acc, multiplier, value);
    }

    /** Same as {@link #hashString(int, int, String)}. */
    public static int combineHash(int acc, int multiplier, String value) {
        return hashString(acc, multiplier, value);
    }

    /** {@code (acc + Integer.hashCode(value)) * multiplier}. */
    public static int hashInt(int value, int acc, int multiplier) {
        // Integer.hashCode(value) is the value itself, so value 5, acc 2 and multiplier 31 give
        // 217. The int forms take the value first; the String forms take it last.
        return (Integer.hashCode(value) + acc) * multiplier;
    }

    /** Same as {@link #hashInt(int, int, int)}. */
    public static int hashStepInt(int value, int acc, int multiplier) {
        return hashInt(value, acc, multiplier);
    }

    /** Same as {@link #hashInt(int, int, int)}. */
    public static int combineIntHash(int value, int acc, int multiplier) {
        return hashInt(value, acc, multiplier);
    }

    /** Same as {@link #hashInt(int, int, int)}. */
    public static int combineHash(int value, int acc, int multiplier) {
        return hashInt(value, acc, multiplier);
    }

    // ---- other ----

    /**
     * The ordinal of an enum value stored as an int (ordinal + 1, 0 standing for null), as the
     * optimiser stores enums it turned into ints.
     */
    public static int stateOf(int value) {
        // For example, stored 3 gives ordinal 2, and stored 0 (null) gives -1, which callers must
        // handle.
        return value - 1;
    }

    /** Computes the bundle keys of five field numbers ({@code Util.intToStringMaxRadix}). */
    public static void fieldKeys(int a, int b, int c, int d, int e) {
        Util.intToStringMaxRadix(a);
        Util.intToStringMaxRadix(b);
        Util.intToStringMaxRadix(c);
        Util.intToStringMaxRadix(d);
        Util.intToStringMaxRadix(e);
    }

    /** Same as {@link #fieldKeys(int, int, int, int, int)}. */
    public static void keysOf(int a, int b, int c, int d, int e) {
        fieldKeys(a, b, c, d, e);
    }

    /** Same as {@link #fieldKeys(int, int, int, int, int)}. */
    public static void setFlags(int a, int b, int c, int d, int e) {
        fieldKeys(a, b, c, d, e);
    }
}
