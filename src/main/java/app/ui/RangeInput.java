package app.ui;

import kotlin.Pair;

/**
 * A text and the matcher that finds the delimiters in it, from which the ranges between them are
 * cut.
 */
public final class RangeInput {
    public final CharSequence text;
    public final Matcher matcher;

    public RangeInput(CharSequence text, Matcher matcher) {
        this.text = text;
        this.matcher = matcher;
    }

    /**
     * The Pair holds start and length, not start and end. For example, (4, 2) covers indexes 4 and
     * 5.
     */
    public interface Matcher {
        /** The start and length of the first match at or after startIndex, or null. */
        Pair<Integer, Integer> find(CharSequence text, int startIndex);
    }
}
