package app.ui;

/**
 * A pair of two values (Kotlin's kotlin.Pair), read by the app through the fields first and
 * second.
 */
public final class DateFilterOption<A, B> {

    /**
     * Neither value is checked, so either may be null.
     */
    public final A first;
    public final B second;

    public DateFilterOption(A first, B second) {
        this.first = first;
        this.second = second;
    }
}
